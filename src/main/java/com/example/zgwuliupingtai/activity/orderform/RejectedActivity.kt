/*
 * Shows a rejected-order detail screen whose status text asks to contact support.
 */
package com.example.zgwuliupingtai.activity.orderform

/**
 * 已拒收
 */
class RejectedActivity : ToBeDeliveredActivity() {
    override fun main() {
        super.main()
        txtOrderStatusInfo.text = String.format("%s\n%s", "货物已被拒收", "请联系客服")
    }
}
