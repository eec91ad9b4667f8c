/*
 * Maps an order status to its display name. getName(Int) turns an OrderStatus index into a string
 * resource id. getName(String) first finds the index for a status value, then loads that string
 * through the application context from Utils.getApp().
 */
package com.example.zgwuliupingtai.utils

import androidx.annotation.StringRes

import com.app.lib.constant.OrderStatus
import com.blankj.utilcode.util.Utils
import com.example.zgwuliupingtai.R

/**
 * 订单状态的名称
 */
object OrderStatusUtil {

    /**
     * @param index OrderStatus.index
     * @return 名称的字符串资源，0 表示没有
     */
    @StringRes
    fun getName(index: Int): Int {
        // Any index not listed below maps to 0, meaning there is no name.
        return when (index) {
            OrderStatus.TobeConfirmed.index -> R.string.order_type_in_process
            OrderStatus.TobePaid.index -> R.string.order_type_to_pay
            OrderStatus.TobeDelivered.index -> R.string.order_type_to_transfer
            OrderStatus.TransitTobeReceived.index -> R.string.order_type_transferring
            OrderStatus.TobeCompleted.index -> R.string.order_type_received
            OrderStatus.Completed.index -> R.string.order_type_completed
            OrderStatus.DriverToConfirm.index -> R.string.order_status_driver_to_confirm
            OrderStatus.Rejected.index -> R.string.order_type_rejected
            OrderStatus.Canceled.index -> R.string.order_status_canceled
            OrderStatus.PickingUp.index -> R.string.order_status_picking_up
            OrderStatus.ToDelivery.index -> R.string.order_status_to_delivery
            else -> 0
        }
    }

    /**
     * @param status OrderStatus.value
     */
    fun getName(status: String?): String {
        val id = getName(OrderStatus.getIndex(status))
        // Resource ids are positive, so a 0 from the lookup gives an empty string instead of a
        // failed resource lookup.
        return if (id > 0) Utils.getApp().getString(id) else ""
    }
}
