/*
 * Parses the status code and the result message of a map web service reply.
 */
package com.example.zgwuliupingtai.base

/**
 * 百度web服务返回的 status 和 result.message
 */
class BaseBean {
    var status: Int = 0
    var result: ResultBean? = null

    class ResultBean {
        var message: String? = null
    }
}
