/*
 * Response model whose data holds a nullable list of BroadcastBean entries, each carrying the
 * nullable strings zhuser and xhcity.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

class BroadcastResultBean : BaseResultBean() {
    var data: ResusltBean? = null

    class ResusltBean {
        var list: MutableList<BroadcastBean>? = null
    }

    class BroadcastBean {
        var zhuser: String? = null
        var xhcity: String? = null
    }
}
