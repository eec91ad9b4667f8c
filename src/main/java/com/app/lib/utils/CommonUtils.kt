/*
 * Small helpers for space-joined action strings, rating hint text, and server URLs built from one
 * base address.
 */
package com.app.lib.utils

import android.net.Uri
import android.text.TextUtils

object CommonUtils {

    /**
     * The actions are joined by spaces, so ["a","b"] gives "a b" and null gives "".
     */
    fun getActionSequence(actionSequence: List<String>?): String {
        val sb = StringBuilder()
        actionSequence?.let {
            for (action in it) {
                sb.append(action).append(" ")
            }
        }
        return sb.toString().trimEnd()
    }

    /**
     * @param actionStr 多个数据用空格隔开
     */
    fun getActionList(actionStr: String): List<String> {
        val list = ArrayList<String>()
        if (!TextUtils.isEmpty(actionStr)) {
            // Splits on each single space, so consecutive spaces yield empty entries: "a  b" gives
            // [a, "", b].
            list.addAll(actionStr.split(" ".toRegex()))
        }
        return list
    }

    @JvmStatic
    fun log(str: String?) {
    }

    /**
     * 给文件服务器添加访问域名(已上传的文件使用，不用于待上传文件)
     * @param url 文件服务器返回的url
     */
    fun getUploadedFullUrl(url: String): String {
        val uri = Uri.parse(url)
        // A relative path is appended to the base URL, with its api/ segment replaced by storage/,
        // or simply removed when the path already contains storage/, and with leading slashes and
        // backslashes stripped. For example, /img/a.png becomes the storage base followed by
        // img/a.png. Absolute URLs are returned unchanged.
        return if (uri.isRelative) {
            "${getBaseUrl().replace(
                "api/",
                if (url.contains("storage/"))
                    ""
                else
                    "storage/"
            )}${url.trimStart('\\', '/')}"
        } else {
            url
        }
    }

    fun getRatingHint(rating: Float): String {
        // The fraction is truncated, so 4.9 gets the hint for 4.
        return getRatingHint(rating.toInt())
    }

    fun getRatingHint(rating: Int): String {
        // Any value outside 1 to 5, including 0 for no stars, falls through to the prompt to pick
        // a rating.
        return when (rating) {
            1 -> "很不满意，很差"
            2 -> "不满意，比较差"
            3 -> "一般，比较满意"
            4 -> "满意，很好"
            5 -> "非常满意，非常好"
            else -> "请选择星级"
        }
    }

    @JvmStatic
    fun getBaseUrl(): String {
        return "https://app-server.example/api/"
    }

    fun getUploadApi(): String {
        return "${getBaseUrl()}public/upload"
    }

}
