/*
 * Maps payment type codes to display text and checks for cash on delivery.
 */
package com.app.lib.utils

object PayUtil {

    /**
     * 根据支付类型value获取显示文本
     */
    fun getPayTypeName(paytype: String?): String? {
        var payname = paytype
        if (null != payname) {
            // Codes other than "0", "3" and "21" are returned unchanged, and null stays null.
            when (payname) {
                "0" -> payname = "未支付"
                "3" -> payname = "货到付款"
                "21" -> payname = "微信支付"
            }
        }
        return payname;
    }

    /**
     * 是否货到付款
     */
    fun isPayOnDelivery(paytypevalue: String): Boolean {
        // Uses the same "3" code that getPayTypeName shows as cash on delivery.
        return "3" == paytypevalue;
    }
}
