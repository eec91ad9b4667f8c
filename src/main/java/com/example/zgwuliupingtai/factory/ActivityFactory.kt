/*
 * Opens the order detail screen that matches an order's status. getOrderDetailActivity maps the
 * status string to a screen class, and forwardOrderDetail starts that screen from the given
 * activity with the order id attached. A status with no mapped screen, including null, opens
 * nothing.
 */
package com.example.zgwuliupingtai.factory

import android.app.Activity
import android.content.Intent
import com.app.lib.constant.OrderStatus
import com.example.zgwuliupingtai.activity.orderform.CanceledActivity
import com.example.zgwuliupingtai.activity.orderform.DriverToConfirmActivity
import com.example.zgwuliupingtai.activity.orderform.EvaluateActivity
import com.example.zgwuliupingtai.activity.orderform.ReceivedActivity
import com.example.zgwuliupingtai.activity.orderform.RejectedActivity
import com.example.zgwuliupingtai.activity.orderform.ToBeDeliveredActivity
import com.example.zgwuliupingtai.activity.orderform.ToBePayActivity
import com.example.zgwuliupingtai.activity.orderform.ToBedecidedOrderActivity
import com.example.zgwuliupingtai.activity.orderform.TransportationActivity

object ActivityFactory {

    /**
     * Returns null for null or any string not listed below, which forwardOrderDetail treats as
     * having no screen.
     */
    private fun getOrderDetailActivity(status: String?): Class<out Activity>? {
        return when (status) {
            OrderStatus.TobeConfirmed.value -> {
                ToBedecidedOrderActivity::class.java
            }
            // Picking up shares the screen used for orders still to be confirmed.
            OrderStatus.PickingUp.value -> {
                ToBedecidedOrderActivity::class.java
            }
            OrderStatus.TobePaid.value -> {
                ToBePayActivity::class.java
            }
            OrderStatus.TobeDelivered.value -> {
                ToBeDeliveredActivity::class.java
            }
            OrderStatus.DriverToConfirm.value -> {
                DriverToConfirmActivity::class.java
            }
            OrderStatus.TransitTobeReceived.value -> {
                TransportationActivity::class.java
            }
            OrderStatus.TobeCompleted.value -> {
                ReceivedActivity::class.java
            }
            OrderStatus.Completed.value -> {
                EvaluateActivity::class.java
            }
            OrderStatus.Rejected.value -> {
                RejectedActivity::class.java
            }
            OrderStatus.Canceled.value -> {
                CanceledActivity::class.java
            }
            else -> {
                null
            }
        }
    }

    /**
     * The id goes in under the key "orderId" as an Int, so the opened screen has to read it with
     * that key and type; no screen opens and no error is raised when the status has no mapping.
     */
    fun forwardOrderDetail(activity: Activity, status: String?, id: Int){
        val orderDetailActivity = getOrderDetailActivity(status)
        if (orderDetailActivity != null) {
            val intent = Intent(activity, orderDetailActivity)
            intent.putExtra("orderId", id)
            activity.startActivity(intent)
        }
    }
}
