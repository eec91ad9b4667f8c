/*
 * Handles an order awaiting payment, built on the to-be-confirmed screen. main hides editing,
 * relabels the amount as paid and turns the action button into a pay button, then registers with
 * EventBus. For delivery or receipt pay types with no online amount, setData changes the button to
 * a confirm that calls confirmOrderNotPay after a dialog; a successful reply finishes the screen.
 * Otherwise the button opens PayDialog and the result arrives as a PayEvent in getMsgEvent. The
 * screen stays registered until onDestroy.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.app.Activity
import android.view.View
import com.app.lib.bean.BaseResultBean
import com.app.lib.constant.PayType
import com.app.lib.utils.StringUtils
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.dialog.PayDialog
import com.example.zgwuliupingtai.event.PayEvent
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.RtRxOkHttp
import kotlinx.android.synthetic.main.activity_to_bedecided_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ToBePayActivity : ToBedecidedOrderActivity() {
    /**
     * Tag for the confirm-without-payment request, matched in httpResponse.
     */
    private val requestSortConfirmOrder = 6283

    override fun main() {
        super.main()
        txtEditOrder?.visibility = View.GONE
        txtMoneyLabel.text = "实付款"
        txtOrderStatusInfo.visibility = View.GONE
        btnEvaluateOrder.visibility = View.VISIBLE
        btnEvaluateOrder.setOnClickListener(this)
        btnEvaluateOrder.text = "付款"
        // Registration here pairs with the checked unregister in onDestroy, so PayEvents reach
        // getMsgEvent while the screen exists.
        EventBus.getDefault().register(this)
    }

    override fun setData() {
        super.setData()
        orderDetailBean?.let { orderDetailBean ->
            if (orderDetailBean.paytype == PayType.OnDeliveryPay.value || orderDetailBean.paytype == PayType.ReceiptPay.value) {
                // For example, an online_payment_price of 30 shows 30 and keeps the pay button; 0
                // hides the amount, shows the pay-type text as the label and turns the button into
                // confirm.
                if (orderDetailBean.online_payment_price > 0) {
                    StringUtils.setMoneyText(tvMoney, orderDetailBean.online_payment_price)
                } else {
                    txtMoneyLabel.text = PayType.getText(orderDetailBean.paytype)
                    tvMoney.visibility = View.GONE
                    btnEvaluateOrder.setText(R.string.confirm)
                    // This listener replaces the activity as the click target, so onClick's
                    // PayDialog branch no longer runs for this order.
                    btnEvaluateOrder.setOnClickListener {
                        SimpleConfirmDialog(activity).setMessage("是否确认订单？").setOnListener {
                            getConfirmOrder()
                        }.show()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnEvaluateOrder -> {
                // Without loaded order details there is no amount to pay, so only a toast is
                // shown.
                orderDetailBean?.let { orderDetailBean ->
                    PayDialog(activity, oid, orderDetailBean.online_payment_price).show()
                } ?: ToastUtils.showShort(R.string.order_detail_not_exist)
            }
        }
    }

    /**
     * 货到付款确认单据
     */
    private fun getConfirmOrder() {
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["oid"] = oid.toString()
        val observable = RtRxOkHttp.apiService.confirmOrderNotPay(paramMap)
        RtRxOkHttp.instance.request(this, observable, this, requestSortConfirmOrder)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        super.httpResponse(info, isSuccess, sort)
        // Failed replies and other tags are left to the parent's httpResponse.
        if (isSuccess) {
            when (sort) {
                requestSortConfirmOrder -> {
                    ToastUtils.showShort(info!!.message)
                    finish()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMsgEvent(payEvent: PayEvent) {
        // An id of 0 means paid, -2 means cancelled and any other value means failed. On payment
        // the screen switches to the wait-to-deliver state in place and sets RESULT_OK for the
        // caller.
        when (payEvent.id) {
            0 -> {
                //支付成功
                ToastUtils.showShort("支付成功")
                txtCancelOrder.visibility = View.GONE
                txtOrderStatusInfo.visibility = View.VISIBLE
                txtOrderStatusInfo.setText(R.string.order_detail_wait_to_deliver)
                btnEvaluateOrder.visibility = View.GONE
                setResult(Activity.RESULT_OK)
            }
            -2 -> ToastUtils.showShort("已取消支付")
            else -> ToastUtils.showShort("支付失败")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check keeps unregister from running for a screen that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
