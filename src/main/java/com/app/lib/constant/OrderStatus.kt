/*
 * Maps order states between a list index and the string value sent or received.
 */
package com.app.lib.constant

import kotlin.jvm.JvmStatic

/**
 * index and value differ, for example Rejected has index 7 and value "-2".
 */
enum class OrderStatus constructor(var index: Int, var value: String) {
    TobeConfirmed(0, "0"),//待确认
    TobePaid(1, "1"),//待付款
    TobeDelivered(2, "2"),//待发货
    TransitTobeReceived(3, "3"),//运输中待收货
    TobeCompleted(4, "4"),//待完成
    Completed(5, "5"),//已完成
    DriverToConfirm(6, "6"),//司机待确认
    Rejected(7, "-2"),//已拒绝
    Whole(8, "9"),//全部
    Canceled(9, "-1"),//已取消
    PickingUp(10, "7"),
    ToDelivery(11, "8")
    ,Undefined(-1, "");

    companion object {
        @JvmStatic
        fun getIndex(v: String?): Int {
            // Looks up by value, so getIndex("-2") gives 7; null or an unmatched string gives -1.
            return values().firstOrNull { it.value == v }?.index ?: Undefined.index
        }

        fun getValue(i: Int): String {
            // getValue(8) gives "9"; an unknown index gives an empty string.
            return values().firstOrNull { it.index == i }?.value ?: Undefined.value
        }
    }
}
