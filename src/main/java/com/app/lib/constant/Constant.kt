/*
 * Gathers app-wide fixed values: the debug and release base URLs, numeric limits and delays,
 * source codes, address-book kinds, action names and app credentials.
 */
package com.app.lib.constant

object Constant {
    const val HTTP_DEBUG = "http://debug.logistics.example/api/"//测试环境
    const val HTTP_RELEASE = "https://logistics.example/api/"//正式环境
    /**
     * The lowest price value as a float.
     */
    const val MIN_PRICE = 0.01f
    const val WEIGHT_MIN_SIZE = 300
    const val CUBE_MIN_SIZE = 2
    const val PRICE_MAX_LENGTH = 999999999
    const val ActivityFinishDelay = 100
    const val ActivityBackClick = 2500
    /**
     * Source codes are consignor 1, logistics 2 and driver 4, so values are not consecutive.
     */
    const val SOURCE_LOGISTICS = 2
    const val SOURCE_CONSIGNOR = 1
    const val SOURCE_DRIVER = 4
    const val MULTIIMG = "multiImg"

    //收发地
    const val AddressBook_Sender = 1
    const val AddressBook_Receiver = 2

    const val BLINK = "BLINK" //眨眼

    const val MOUTH = "MOUTH" //张嘴

    const val NOD = "NOD" //点头

    const val YAW = "YAW" //摇头

    const val APPID = "YOUR_APP_ID"
    const val APPKEY = "YOUR_APP_KEY"
    const val WaitToastTime = 1000L
    const val MAX_DISTANCE = 100000
}
