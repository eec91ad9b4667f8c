/*
 * In debuggable builds, logs each exchange as one Log.e entry under tag "gyk". The entry holds the
 * URL, method, elapsed time, form fields when the body is a FormBody, and up to 1 MB of the
 * response body. Release builds pass requests through untouched.
 */
package com.example.zgwuliupingtai.http

import android.content.pm.ApplicationInfo
import android.util.Log

import com.blankj.utilcode.util.Utils

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response? {
        if (chain == null) {
            return null
        }
        if (!isDebuggable()) {
            return chain.proceed(chain.request())
        }
        val startTime = System.currentTimeMillis()
        val request = chain.request()
        val builder = StringBuilder()
        // Each field is written as "name: value, ", so fields a=1 and b=2 give "{a: 1, b: 2, }".
        // For other bodies, or no body, the builder stays empty and the 请求体 line is left out.
        if (request.body() is FormBody) {
            val body = request.body() as FormBody?
            builder.append("{")
            if (body != null) {
                for (i in 0 until body.size()) {
                    builder.append(body.name(i))
                    builder.append(": ")
                    builder.append(body.value(i))
                    builder.append(", ")
                }
            }
            builder.append("}")
        }
        val response = chain.proceed(request.newBuilder().build())
        // Peek at most 1 MB so the original body stays readable downstream
        val responseBody = response.peekBody(1048576)
        val endTime = System.currentTimeMillis()
        // The elapsed time covers the network call and every interceptor after this one in the
        // chain.
        val log = """
     ==http:${response.request().url()}
     方式:${response.request().method()}
     时间:${endTime - startTime}ms${if (builder.isNotEmpty()) "\n请求体：$builder" else ""}
     ${responseBody.string()}
     """
        Log.e("gyk", log.trimIndent())
        return response
    }

    private fun isDebuggable(): Boolean =
            (Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
