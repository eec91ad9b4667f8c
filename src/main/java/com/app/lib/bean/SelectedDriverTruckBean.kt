/*
 * Holds chosen truck and driver ids as strings; OrderListBean treats an empty car_user_id as no
 * driver.
 */
package com.app.lib.bean

class SelectedDriverTruckBean {
    /**
     * car_info_id : 2
     * car_user_id : 2
     * isMainLine : main/norm
     */
    var car_info_id: String = ""
    var car_user_id: String = ""
    var isMainLine: String = ""
    var mainLineCar: String = ""
}
