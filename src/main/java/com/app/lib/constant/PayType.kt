/*
 * Maps freight payment modes between a numeric value and a display text.
 */
package com.app.lib.constant

import kotlin.jvm.JvmStatic

/**
 * 运费模式
 */

enum class PayType constructor(val value: Int, val text: String) {
    NotSelected(value = 0, text = ""), OnDeliveryPay(3, "到付"), ReceiptPay(4, "回单付"),
    OnlinePay(5, "线上支付");

    companion object {
        @JvmStatic
        fun getValue(t: String?): Int {
            // getValue("到付") gives 3; unknown or null text gives 0.
            return values().firstOrNull { it.text == t }?.value ?: NotSelected.value
        }

        fun getText(v: Int): String {
            // An unknown number, such as 1, gives an empty text.
            return values().firstOrNull { it.value == v }?.text ?: NotSelected.text
        }

        /**
         * Returns 5, the online payment value.
         */
        fun getDefault() = OnlinePay.value
    }
}
