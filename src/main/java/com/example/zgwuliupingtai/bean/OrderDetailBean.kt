/*
 * Order-detail response whose nullable data is a BaseOrderDetailBean subclass that adds nothing.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseOrderDetailBean
import com.app.lib.bean.BaseResultBean

class OrderDetailBean : BaseResultBean() {
    var data: ResultBean? = null

    class ResultBean : BaseOrderDetailBean()
}
