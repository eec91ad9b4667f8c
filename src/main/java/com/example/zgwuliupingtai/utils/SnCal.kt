/*
 * Builds the request signature for the map web service. Parameters are joined as key=url-encoded
 * value in the map's iteration order, so that order must match the request's. The path goes in
 * front and the SK constant at the end, then the whole string is url-encoded again and MD5-hashed
 * into lowercase hex.
 */
package com.example.zgwuliupingtai.utils

import java.net.URLEncoder
import java.security.MessageDigest

/**
 * 百度web服务的sn签名：MD5(urlencode(请求路径 + 参数串 + SK))
 */
object SnCal {
    private const val SK = "YOUR_BAIDU_MAP_SK"

    fun getSN(path: String, params: Map<String, String>): String {
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val wholeStr = URLEncoder.encode(path + query + SK, "UTF-8")
        return MessageDigest.getInstance("MD5").digest(wholeStr.toByteArray(Charsets.UTF_8))
                .joinToString("") { String.format("%02x", it) }
    }
}
