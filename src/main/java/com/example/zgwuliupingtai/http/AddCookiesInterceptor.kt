/*
 * Reads the string saved under key "cookie" in the private "cookie" preferences file and adds it
 * as a Cookie header before passing the request on; ReceivedCookiesInterceptor writes that value.
 */
package com.example.zgwuliupingtai.http

import android.content.Context

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import rx.Observable

class AddCookiesInterceptor(private val context: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response? {
        if (chain == null) {
            return null
        }
        val builder = chain.request().newBuilder()
        Observable.just(context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
                .getString("cookie", ""))
                .subscribe { cookie -> if (cookie != null) builder.addHeader("Cookie", cookie) }
        return chain.proceed(builder.build())
    }
}
