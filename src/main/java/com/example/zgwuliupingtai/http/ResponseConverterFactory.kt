/*
 * Plugs into Retrofit so every response body, whatever its declared type, is parsed by
 * GsonResponseBodyConverter. It uses a single Gson built once in create().
 */
package com.example.zgwuliupingtai.http

import com.google.gson.Gson

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 用 GsonResponseBodyConverter 解析返回
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        fun create(): ResponseConverterFactory = ResponseConverterFactory(Gson())
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // Annotations are ignored and a converter is always returned, so no later factory is
        // consulted for response bodies.
        return GsonResponseBodyConverter<Any>(gson, type)
    }
}
