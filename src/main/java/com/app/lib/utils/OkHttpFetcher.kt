package com.app.lib.utils

/**
 * Glide 通过 OkHttp 获取图片数据流
 */
typealias OkHttpFetcher = com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
