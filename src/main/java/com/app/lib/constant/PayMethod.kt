/*
 * Lists the two supported payment channels.
 */
package com.app.lib.constant

/**
 * 支付方式
 */

enum class PayMethod {
    WeChatPay, AliPay
}
