/*
 * Request codes identify which launched screen a returned result belongs to.
 */
package com.app.lib.constant

object RequestCode {

    /**
     * Each code here has a distinct value, so results can be matched without ambiguity.
     */
    const val REQUEST_ADDRESS_Z = 0x102//发件地址
    const val REQUEST_ADDRESS_X = 0x103//收件地址
    const val REQUEST_ADDRESS_F = 0x104//发地址
    const val REQUEST_ADDRESS_S = 0x105//收地址
    const val REQUEST_PERMISSION_CODE = 0x194//权限跳转页面标识
    const val REQUEST_CHOSE_CODE = 0x195//选择图片标识
    const val OpenIdentityAuth = 0x1
    //开通收款
    const val OpenCollectionCode = 0x1F4A
}
