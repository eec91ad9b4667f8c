/*
 * Payment-info response whose nullable data carries a message and six string payment parameters,
 * appid through timestamp, all null until filled.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

class PayInfoBean : BaseResultBean() {
    var data: ResultBean? = null

    class ResultBean {
        var message: String? = null
        var appid: String? = null
        var noncestr: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var sign: String? = null
        var timestamp: String? = null
    }
}
