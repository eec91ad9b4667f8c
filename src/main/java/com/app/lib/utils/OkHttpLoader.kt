/*
 * Lets Glide load GlideUrl images as InputStreams through an OkHttp Call.Factory. Glide calls
 * Factory.build to get a loader, and each request then goes to an OkHttpFetcher that holds the
 * same call factory.
 */
package com.app.lib.utils

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import okhttp3.Call

/**
 * Glide 使用 OkHttp 加载图片
 */
class OkHttpLoader private constructor(private val mFactory: Call.Factory) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {

        // The GlideUrl itself serves as the source key; width, height and options are not used
        // here.
        return ModelLoader.LoadData(model, OkHttpFetcher(mFactory, model))
    }

    override fun handles(url: GlideUrl): Boolean {
        // Accepts every URL, so this loader takes all GlideUrl models it is registered for.
        return true
    }



    class Factory(private val mFactory: Call.Factory) : ModelLoaderFactory<GlideUrl, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            // Each build creates a new loader that shares this factory's call factory.
            return OkHttpLoader(mFactory)
        }

        override fun teardown() {

        }

    }


}
