package com.example.zgwuliupingtai.http

/**
 * <泛型>
 * <br></br>
 * info 请求成功时返回的对象
 * <br></br>
 * isSuccess 请求是否成功
 * <br></br>
 * sort  网络请求的标记
 */
interface HttpRxListener<in T> {
    /**
     * sort lets one listener tell apart several requests that share it.
     */
    fun httpResponse(info: T?, isSuccess: Boolean, sort: Int)
}
