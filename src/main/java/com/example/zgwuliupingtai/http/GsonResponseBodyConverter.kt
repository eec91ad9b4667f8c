/*
 * Turns a Retrofit response body into an object of the target type with Gson. In debuggable builds
 * it first logs the decoded body text and the target type.
 */
package com.example.zgwuliupingtai.http

import android.content.pm.ApplicationInfo
import android.util.Log

import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter

class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, T> {
    private val mTAG = "GsonResponseBodyConverter"

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // string() reads the whole body into memory and consumes it, so this single read feeds
        // both the log and the parse.
        val response = value.string()
        if (isDebuggable()) {
            Log.e(mTAG, StringUtils.decodeUnicode(response))
            Log.e(mTAG, type.toString())
        }
        return gson.fromJson(response, type)
    }

    private fun isDebuggable(): Boolean =
            (Utils.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
