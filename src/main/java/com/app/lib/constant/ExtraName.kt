/*
 * Holds the string keys used to put and read extras. Each constant's value equals its name, case
 * included, as with longs and CarType. The side that writes a value and the side that reads it
 * must use the same key. Changing a value breaks any reader still using the old string.
 */
package com.app.lib.constant

/**
 * key 值
 */

object ExtraName {
    //默认类型数据key
    const val data = "data"
    const val driverType = "driverType"
    const val addressBookType = "addressBookType"
    const val isEstimate = "isEstimate"
    const val isAuthSuccess = "isAuthSuccess"
    const val isDirectLogin = "isDirectLogin"
    const val position = "position"
    const val weight = "weight"
    const val height = "height"

    const val service = "service"
    const val baseFreight = "baseFreight"
    const val cube = "cube"
    const val name = "name"
    const val phone = "phone"
    const val goodsName = "goodsName"
    const val insuranceFee = "insuranceFee"
    const val freightEntity = "freightEntity"
    const val sender = "sender"
    const val receiver = "receiver"
    const val addressBean = "addressBean"
    const val CarType = "CarType"
    const val CarInfo = "CarInfo"
    const val title = "title"
    const val width = "width"
    const val longs = "longs"
    const val CarLength = "CarLength"
    const val paths = "paths"
    const val index = "index"
    const val type = "type"
    const val stringArrayList = "stringArrayList"
    const val money = "money"
    const val UseCarType = "UseCarType"
    const val num = "num"
    const val merchname = "merchname"

    /**
     * id here has the same string as ParamName.id, but the two objects are kept apart.
     */
    const val id = "id"
    const val driver = "driver"
    const val url = "url"
    const val ordersn = "ordersn"
    const val remark = "remark"
    const val orderId = "orderId"
    const val orderStatus = "orderStatus"
}
