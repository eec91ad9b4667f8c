/*
 * Saves the cookies a response sets so AddCookiesInterceptor can send them on later requests,
 * using the same "cookie" preferences file and key.
 */
package com.example.zgwuliupingtai.http

import android.content.Context

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import rx.Observable

class ReceivedCookiesInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response? {
        if (chain == null) {
            return null
        }
        val originalResponse = chain.proceed(chain.request())
        val cookies = originalResponse.headers("Set-Cookie")
        // Responses without Set-Cookie keep the stored value; otherwise it is replaced wholesale.
        // Only the part before the first ';' of each header is kept, so "a=1; Path=/" and "b=2;
        // HttpOnly" become "a=1;b=2;".
        if (cookies.isNotEmpty()) {
            val cookieBuffer: StringBuffer = StringBuffer()
            Observable.from(originalResponse.headers("Set-Cookie"))
                    .map { s: String -> s.split(";")[0] }
                    .subscribe { cookie -> cookieBuffer.append(cookie).append(";") }
            val editor = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit()
            editor.putString("cookie", cookieBuffer.toString())
            editor.apply()
        }
        return originalResponse
    }
}
