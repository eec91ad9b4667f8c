/*
 * Reuses ToBeDeliveredActivity's screen, changing only the status text shown.
 */
package com.example.zgwuliupingtai.activity.orderform

/**
 * 说明：待司机确认状态订单详情
 */
class DriverToConfirmActivity : ToBeDeliveredActivity(){


    override fun main() {
        super.main()
        txtOrderStatusInfo.text = "待司机确认"
    }
}
