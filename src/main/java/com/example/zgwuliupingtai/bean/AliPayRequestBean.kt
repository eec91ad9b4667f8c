/*
 * Carries the Alipay order response, whose payload holds only the order number ordersn.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

class AliPayRequestBean : BaseResultBean() {

    var data: ResultBean? = null

    class ResultBean {
        var ordersn: String? = null

    }
}
