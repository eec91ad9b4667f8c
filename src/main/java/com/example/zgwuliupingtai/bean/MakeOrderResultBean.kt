/*
 * Envelope whose data carries the id of the created or edited order.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

/**
 * 下单、编辑下单的返回
 */
class MakeOrderResultBean : BaseResultBean() {

    var data: ResultBean? = null

    class ResultBean {
        var id: Int = 0 //订单id
    }
}
