/*
 * Holds a server response listing saved addresses, each carrying region names and ids, detail
 * address, contact and coordinates.
 */
package com.example.zgwuliupingtai.bean

import com.app.lib.bean.BaseResultBean

import java.io.Serializable

class AddressBookBean : BaseResultBean() {

    var data: List<ResultBean>? = null

    data class ResultBean(
        var id: Int = 0,
        var name: String = "", //地址名称
        var province_id: String = "", //省份id
        var province: String = "", //省份名
        var city_id: String = "", //城市id
        var city: String = "", //城市名称
        var district_id: String = "", //区县ID
        var district: String = "", //区县名
        var type: Int = 0, // 地址类型
        var address: String = "", // 具体地址
        var mobile: String = "",//联系方式
        var latitude: Double = 0.0,// 纬度
        var longitude: Double = 0.0, //经度
        var status: Int = 0, //状态
    ) : Serializable {
        /**
         * When province equals city, the city is written once: province "A", city "A", district
         * "D", address "Road 1" gives "AD Road 1"; otherwise province and city are joined with no
         * separator.
         */
        val fullAddress
            get() = (if (province == city) city else province + city) + district + " " + address
    }
}
