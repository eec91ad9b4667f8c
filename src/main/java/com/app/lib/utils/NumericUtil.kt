/*
 * Converts text to a Float, with 0 as the fallback value.
 */
package com.app.lib.utils

import android.text.TextUtils
import kotlin.jvm.JvmStatic

/**
 * 数值转换的工具类
 */
object NumericUtil {

    /**
     * 将{@link String}转换为{@link Float}, 空串或"."返回0
     */
    @JvmStatic
    fun parseFloat(str: String?): Float {
        var result = 0f
        // Null, empty or a lone "." returns 0 without trying to parse.
        if (TextUtils.isEmpty(str) || str == ".") {
            return result
        }
        // Unparseable text such as "1a" prints the stack trace and leaves result at 0.
        try {
            result = str!!.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }



}
