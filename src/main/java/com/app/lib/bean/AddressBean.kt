/*
 * Holds a contact's name, phone and address parts, and joins the address parts into one display
 * string.
 */
package com.app.lib.bean

data class AddressBean(
    /**
     * 联系人
     */
    var realname: String = "",
    /**
     * 联系方式
     */
    var mobile: String = "",
    /**
     * 省
     */
    var province: String = "",
    /**
     * 市
     */
    var city: String = "",
    /**
     * 区
     */
    var area: String = "",

    /**
     * 详细地址
     */
    var address: String = ""
) {
    fun getFullAddress(): String {
        // When the province equals the city, the province is left out. For example, province 北京,
        // city 北京 and area 朝阳 give 北京市朝阳区 followed by the address.
        val sb = if (province == city) {
            StringBuilder()
        } else {
            StringBuilder().append(province).append("省")
        }
        return sb.append(city).append("市").toString() + area + "区" + address
    }
}
