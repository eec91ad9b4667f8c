/*
 * Carries a freight price breakdown in a nullable data payload, plus a bargaining status.
 */
package com.app.lib.bean

import java.io.Serializable

class FreightBean : BaseResultBean() {
    var data: ResultBean? = null

    class ResultBean : Serializable {

        var baseprice: Float = 0f
        var shprice: Float = 0f
        var thprice: Float = 0f
        var distance: Float = 0f
        var total: Float = 0f
        var online_payment_price: Float = 0f
        var is_make_invoice: Int = 0
        var invoice: Float = 0f
        var safe: Int = 0
        var status: Int = 0  //议价状态
        var merchid: Int = 0

        /**
         * Only a status of exactly 1 reads true; the default 0 and any other value read false.
         */
        val isNeedBargaining: Boolean
            get() = status == 1
    }
}
