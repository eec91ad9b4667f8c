/*
 * Maps a Baidu distance lookup response: status, message, and a list of routes, each with its
 * distance as a string.
 */
package com.example.zgwuliupingtai.bean

class BDDistanceBean {

    var status = 0
    var message: String? = null
    var result: ResultBean? = null

    class ResultBean {
        var routes: List<RouteBean>? = null
    }

    class RouteBean {

        var distance: String? = null
    }
}
