/*
 * Holds a merchant's name and service phone number, both nullable strings.
 */
package com.app.lib.bean

/**
 * 商家信息
 */
class MerchantBean {
    var merchname: String? = null
    var service_phone: String? = null
}
