/*
 * Handles an order awaiting confirmation, on the activity_to_bedecided_order layout. main wires
 * the cancel and edit links to onClick, shows the estimate label and a pending status, and hides
 * the action button. setData then replaces the status text with OrderStatusUtil's name for the
 * order's status. Cancel opens CancelOrderReasonDialog and closes the screen from its listener.
 * Edit opens EditOrderActivity, and a RESULT_OK from it reloads the detail. ToBePayActivity
 * extends this screen and undoes parts of main after calling it.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.app.Activity
import android.content.Intent
import android.view.View
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.activity.order.EditOrderActivity
import com.example.zgwuliupingtai.dialog.CancelOrderReasonDialog
import com.example.zgwuliupingtai.utils.OrderStatusUtil
import kotlinx.android.synthetic.main.activity_to_bedecided_order.*

open class ToBedecidedOrderActivity : AbsOrderDetailActivity() {
    //修改单据
    private val requestCodeOpenEditOrder = 1

    override fun main() {
        super.main()
        txtCancelOrder.setOnClickListener(this)
        txtEditOrder?.visibility = View.VISIBLE
        txtEditOrder?.setOnClickListener(this)
        txtMoneyLabel.setText(R.string.make_order_estimate)
        txtOrderStatusInfo.visibility = View.VISIBLE
        // Placeholder shown until setData replaces it with the name for the loaded status.
        txtOrderStatusInfo.text = "待确认"
        btnEvaluateOrder.visibility = View.GONE
    }

    override fun setData() {
        super.setData()
        orderDetailBean?.let {
            txtOrderStatusInfo.text = OrderStatusUtil.getName(it.status)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_to_bedecided_order
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.txtCancelOrder -> {
                CancelOrderReasonDialog(activity, oid).setOnListener {
                    // The screen closes only when the dialog's listener fires, not when the dialog
                    // is merely dismissed.
                    finish()
                }.show()
            }
            R.id.txtEditOrder -> {
                EditOrderActivity.forward(activity, oid, requestCodeOpenEditOrder)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the edit screen triggers a reload, so the shown details match the
        // edited order.
        if (requestCode == requestCodeOpenEditOrder && resultCode == Activity.RESULT_OK) {
            getOrderDetail()
        }
    }
}
