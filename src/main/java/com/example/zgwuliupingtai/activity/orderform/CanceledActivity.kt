/*
 * Shows a cancelled order's details on the screen inherited from ToBeDeliveredActivity. It sets a
 * fixed status text and shows the close reason row only when the order has a reason.
 */
package com.example.zgwuliupingtai.activity.orderform

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.zgwuliupingtai.R

/**
 * 说明：已取消订单详情
 */
class CanceledActivity : ToBeDeliveredActivity() {

    override fun main() {
        super.main()
        txtOrderStatusInfo.text = "订单已取消"
    }

    override fun setData() {
        super.setData()
        orderDetailBean?.let { order ->
            //取消原因
            if (order.close_reason.isNullOrBlank()) {
                findViewById<LinearLayout>(R.id.linearCancelReason).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.txtCancelReason).text = order.close_reason
                findViewById<LinearLayout>(R.id.linearCancelReason).visibility = View.VISIBLE
            }
        }
    }
}
