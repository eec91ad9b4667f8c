/*
 * Holder for the same six payment parameters PayInfoBean.ResultBean carries, without its message.
 */
package com.example.zgwuliupingtai.bean

/**
 * 微信支付BOB
 */
class WxPayBean {
    var appid: String? = null
    var noncestr: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: String? = null
}
