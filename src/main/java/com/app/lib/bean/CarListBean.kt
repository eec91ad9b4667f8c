/*
 * Holds a car list result through BaseListResultBean; each Serializable ResultBean row carries car
 * and owner details plus an isEditModel flag.
 */
package com.app.lib.bean

import java.io.Serializable

class CarListBean : BaseListResultBean<CarListBean.ResultBean>() {

    class ResultBean : Serializable {
        var car_number: String? = null
        var id: Int = 0
        var isEditModel: Boolean = false
        var license: String? = null
        var owner_mobile: String? = null
        var owner_name: String? = null
    }
}
