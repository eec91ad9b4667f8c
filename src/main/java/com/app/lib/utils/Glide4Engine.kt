/*
 * Supplies the Matisse picker with Glide-backed image loading. Thumbnails are square (resize by
 * resize), center-cropped, and show the given placeholder while loading. Full images use the
 * requested width and height and have no placeholder. Because supportAnimatedGif returns true,
 * Matisse routes GIFs through the asGif methods so they play.
 */
package com.app.lib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * Use the Glide library to load images and videos
 */
class Glide4Engine : ImageEngine {
    override fun loadThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(placeholder)
            .override(resize, resize)
        // asBitmap decodes any source to a still bitmap, so an animated file shows only its first
        // frame here.
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun loadGifThumbnail(
        context: Context, resize: Int, placeholder: Drawable,
        imageView: ImageView, uri: Uri
    ) {
        val options = RequestOptions()
            .centerCrop()
            .placeholder(placeholder)
            .override(resize, resize)
        Glide.with(context)
            .asGif()
            .load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun loadImage(
        context: Context, resizeX: Int, resizeY: Int,
        imageView: ImageView, uri: Uri
    ) {
        val options = RequestOptions()
            .centerCrop()
            .override(resizeX, resizeY)
            .priority(Priority.HIGH)
        // High priority lets this full-size load run ahead of queued lower-priority requests such
        // as thumbnails.
        Glide.with(context)
            .load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun loadGifImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        val options = RequestOptions()
            .centerCrop()
            .override(resizeX, resizeY)
        // Unlike loadGifThumbnail, no placeholder is set, so the view stays blank until the GIF
        // decodes.
        Glide.with(context)
            .asGif()
            .load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun supportAnimatedGif(): Boolean {
        return true
    }


}
