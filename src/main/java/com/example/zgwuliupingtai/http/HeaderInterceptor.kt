/*
 * Adds fixed and stored identity headers to each outgoing request, then stores any new
 * Access-Token the server returns so the next request carries it.
 */
package com.example.zgwuliupingtai.http

import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加请求头的拦截器
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val builder = chain.request().newBuilder()
                .addHeader("Verify-Token", "YOUR_VERIFY_TOKEN")
                .addHeader("Access-Token", SpUtils.getToken(Utils.getApp()))
                .addHeader("Username", SpUtils.getPhoneNumber(Utils.getApp()))
                .addHeader("Source", "1")
        val response = chain.proceed(builder.build())
        // A missing or empty header leaves the stored token unchanged.
        val headerString = response.header("Access-Token")
        if (headerString != null && headerString.isNotEmpty()) {
            SpUtils.saveToken(Utils.getApp(), headerString)
        }
        return response
    }
}
