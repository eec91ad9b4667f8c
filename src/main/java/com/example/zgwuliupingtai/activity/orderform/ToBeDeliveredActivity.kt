/*
 * Base detail screen for shipped orders, on the activity_tobe_delivered layout, which the received
 * and rejected screens extend and call first. main hides the cancel-reason row. After the parent's
 * setData, this fills in the order number, paid time and send time. It shows the storage and
 * collection rows only when those times are non-empty, and adds the merchant name and service
 * phone with tap-to-call.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.view.View
import com.app.lib.utils.CallPhoneUtil
import com.example.zgwuliupingtai.R
import kotlinx.android.synthetic.main.activity_tobe_delivered.*

open class ToBeDeliveredActivity : AbsOrderDetailActivity() {
    override fun main() {
        super.main()
        linearCancelReason.visibility = View.GONE
    }

    override fun setData() {
        super.setData()
        orderDetailBean?.let { orderDetailBean ->
            txtExpressNumber.text = orderDetailBean.ordersn
            txtPaidTime.text = orderDetailBean.pay_time
            txtDeliveryTime.text = orderDetailBean.send_time
            // A null or empty time hides the whole row instead of showing a blank value; each row
            // is set both ways because setData can run again after a reload.
            if (orderDetailBean.warehousing_time.isNullOrEmpty()) {
                linearStorageTime.visibility = View.GONE
            } else {
                txtStorageTime.text = orderDetailBean.warehousing_time
                linearStorageTime.visibility = View.VISIBLE
            }

            if (orderDetailBean.collect_time.isNullOrEmpty()) {
                linearReceivedTime.visibility = View.GONE
            } else {
                txtReceivedTime.text = orderDetailBean.collect_time
                linearReceivedTime.visibility = View.VISIBLE
            }

            // With no merch_user, the name, phone and call link keep whatever the layout had.
            orderDetailBean.merch_user?.let { user ->
                txtExpressName.text = user.merchname
                txtContactExpress.text = user.service_phone
                //联系快递
                txtCallExpress.setOnClickListener {
                    CallPhoneUtil.call(activity, user.service_phone)
                }
            }
        }
    }

    // Subclasses use this same layout, so every view they touch must exist in it.
    override fun getLayoutId(): Int {
        return R.layout.activity_tobe_delivered
    }
}
