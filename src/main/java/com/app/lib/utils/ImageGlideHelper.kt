/*
 * Wraps Glide loads of URLs, resource ids, byte arrays and Uris into an ImageView. Each public
 * method builds a RequestOptions for one look (override sizing, center-crop, a rounded or circular
 * transform, blur, or a cache policy) and then calls
 * Glide.with(context).load(...).apply(...).into(...). Every method first asks isCanLoadGlideImg,
 * so a load is silently skipped when the context is a destroyed Activity and the caller is on the
 * main thread. The object holds no state. Most methods force-unwrap the ImageView, so a null view
 * throws NullPointerException. Only the sized glideShowImageWithUrl, showWithUrlNoCache and the
 * three-argument glideShowImageWithUrl return quietly instead.
 */
package com.app.lib.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

object ImageGlideHelper {

    /**
     * 已销毁的Activity只有在主线程上才不能加载
     */
    private fun isCanLoadGlideImg(ctx: Context?): Boolean {
        // Returns false only for a destroyed Activity on the main thread. There, Glide.with throws
        // IllegalArgumentException for a destroyed Activity, while off the main thread Glide binds
        // the request to the application context, so the load may go ahead. Any non-Activity
        // context, such as an Application, always passes.
        return if (ctx is Activity) {
            if (ctx.isDestroyed) {
                Looper.myLooper() != Looper.getMainLooper()
            } else {
                true
            }
        } else {
            true
        }
    }

    fun glideShowGifImageWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // AUTOMATIC lets Glide pick what to write to disk based on the data source, and
        // skipMemoryCacheOf(false) keeps the memory cache in use. asGif makes the request decode a
        // GifDrawable, so a URL that is not a GIF fails to load.
        Glide.with(context).asGif()
            .load(url)
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
            .apply(RequestOptions.skipMemoryCacheOf(false))
            .into(imageView!!)
    }

    fun glideShowGifNotDiskWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // Applies no RequestOptions, so Glide's default disk and memory caching stay in effect for
        // this GIF.
        Glide.with(context).asGif().load(url).into(imageView!!)
    }

    fun glideShowImageWithResource(context: Context, resourceId: Int, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // centerCrop scales the drawable to fill the view and trims whatever overflows.
        val options = RequestOptions().centerCrop()
        Glide.with(context).load(resourceId).apply(options).into(imageView!!)
    }

    /**
     * 可指定图片显示宽高
     */
    fun glideShowImageWithUrl(
        context: Context,
        url: String?,
        imageView: ImageView?,
        overWidth: Int,
        overHeight: Int
    ) {
        // override fixes the target size in pixels before centerCrop. For example, 200 and 100
        // make a 1000 x 1000 source scale to 200 x 200 and then crop to 200 x 100.
        if (!isCanLoadGlideImg(context) || imageView == null) return
        val options = RequestOptions().override(overWidth, overHeight).centerCrop()
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * 显示带圆角的图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 目标ImageView
     * @param cornerDp  圆角半径
     * @param overWidth 指定图片的宽度
     * @param overHeight 指定图片的高度
     */
    fun glideShowCornerImageWithUrl(context: Context, url: String?, imageView: ImageView?, cornerDp: Int, overWidth: Int, overHeight: Int) {
        if (!isCanLoadGlideImg(context)) return
        // RESOURCE stores only the decoded, transformed result on disk. A later request with the
        // same size and corner value reads it back without transforming again, while a different
        // size or corner value is a separate entry.
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transform(GlideRoundTransform(cornerDp))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * 显示带圆角的gif
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 目标ImageView
     * @param cornerDp  圆角半径
     * @param overWidth 指定图片的宽度
     * @param overHeight 指定图片的高度
     */
    fun glideShowCornerImageGifWithUrl(context: Context, url: String?, imageView: ImageView?, cornerDp: Int, overWidth: Int, overHeight: Int) {
        if (!isCanLoadGlideImg(context)) return
        // Builds the same options as the sized glideShowCornerImageWithUrl overload: override,
        // centerCrop, a RESOURCE disk cache and GlideRoundTransform(cornerDp).
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transform(GlideRoundTransform(cornerDp))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCornerImageWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // The corner value is fixed at 5; glideShowCornerCustomImageWithUrl takes it as a
        // parameter and is otherwise the same.
        val options = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(5))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCornerCustomImageWithUrl(
        context: Context,
        url: String?,
        imageView: ImageView?,
        radius: Int
    ) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(radius))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCustomImageWithUrl(
        context: Context,
        url: String?,
        imageView: ImageView?,
        radius: Int
    ) {
        if (!isCanLoadGlideImg(context)) return
        // Differs from glideShowCornerCustomImageWithUrl only in that centerCrop is not requested.
        val options = RequestOptions()
            .transform(GlideRoundTransform(radius))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * @param url 图片地址
     */
    fun glideShowCornerSizeImageWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // The corner value is fixed at 15; the overload below takes it as radius and builds the
        // same options.
        val options = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(15))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCornerSizeImageWithUrl(
        context: Context,
        url: String?,
        imageView: ImageView?,
        radius: Int
    ) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(radius))
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * 圆形
     *
     * @param context 上下文
     * @param url     图片地址
     */
    fun glideShowCircleImageWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // The two circle-from-URL overloads differ only in whether override is applied.
        val options = RequestOptions()
            .centerCrop()
            .transform(GlideCircleTransform())
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCircleImageWithUrl(context: Context, url: String?, imageView: ImageView?, overWidth: Int, overHeight: Int) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .centerCrop()
            .transform(GlideCircleTransform())
        Glide.with(context).load(url)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * The model is encoded image bytes held in memory, such as a JPEG or PNG file's contents,
     * decoded with the same options as the sized circle URL overload.
     */
    fun glideShowCircleImageWithByte(context: Context, bytes: ByteArray?, imageView: ImageView?, overWidth: Int, overHeight: Int) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .centerCrop()
            .transform(GlideCircleTransform())
        Glide.with(context).load(bytes)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowImageWithUri(context: Context, file: Uri?, imageView: ImageView?, overWidth: Int, overHeight: Int) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .centerCrop()
        Glide.with(context).load(file)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCircleImageWithUri(context: Context, file: Uri?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // Applies no centerCrop and no override; the overload below adds override only.
        val options = RequestOptions()
            .transform(GlideCircleTransform())
        Glide.with(context).load(file)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCircleImageWithUri(context: Context, file: Uri?, imageView: ImageView?, overWidth: Int, overHeight: Int) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .transform(GlideCircleTransform())
        Glide.with(context).load(file)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCornerImageWithUri(
        context: Context,
        file: Uri?,
        imageView: ImageView?,
        cornerDp: Int,
        overWidth: Int,
        overHeight: Int
    ) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .override(overWidth, overHeight)
            .transform(GlideRoundTransform(cornerDp))
        Glide.with(context).load(file)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * Builds the same options as glideShowCornerSizeImageWithUri, with no override and no
     * centerCrop.
     */
    fun glideShowCornerImageWithUri(context: Context, file: Uri?, imageView: ImageView?, cornerDp: Int) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .transform(GlideRoundTransform(cornerDp))
        Glide.with(context).load(file)
            .apply(options)
            .into(imageView!!)
    }

    fun glideShowCornerSizeImageWithUri(
        context: Context,
        file: Uri?,
        imageView: ImageView?,
        cornerDp: Int
    ) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .transform(GlideRoundTransform(cornerDp))
        Glide.with(context).load(file)
            .apply(options)
            .into(imageView!!)
    }

    /**
     * 呈现模糊背景图
     */
    fun glideShowImageWithFade(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        // BlurTransformation(50, 4) blurs with radius 50 after shrinking the image by a factor of
        // 4. The blurred bitmap is therefore a quarter of the width and height, which the
        // ImageView scales up, so fine detail is lost.
        val options = RequestOptions()
            .centerCrop()
            .transform(BlurTransformation(50, 4))
        Glide.with(context).load(url).apply(options).into(imageView!!)
    }

    /**
     * 模糊Uri背景图
     */
    fun glideShowImageUriWithFade(context: Context, uri: Uri?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
            .centerCrop()
            .transform(BlurTransformation(50, 4))
        Glide.with(context).load(uri).apply(options).into(imageView!!)
    }

    @JvmStatic
    fun glideShowImageWithUrl(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context)) return
        if (url.isNullOrBlank()||imageView==null) return
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Glide不使用磁盘缓存
     */
    @JvmStatic
    fun showWithUrlNoCache(context: Context, url: String?, imageView: ImageView?) {
        if (!isCanLoadGlideImg(context) || imageView==null) return
        // DiskCacheStrategy.NONE neither reads nor writes disk, so each call fetches the URL again
        // unless Glide's memory cache still holds the image.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    @JvmStatic
    fun glideShowImageWithUri(
        context: Context,
        file: Uri?,
        imageView: ImageView?
    ) {
        if (!isCanLoadGlideImg(context)) return
        val options = RequestOptions()
        // An empty RequestOptions leaves only Glide's defaults; a null imageView throws before the
        // request starts.
        Glide.with(context).load(file).apply(options).into(imageView!!)
    }

}
