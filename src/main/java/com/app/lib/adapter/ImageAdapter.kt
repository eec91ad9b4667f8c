/*
 * Supplies a banner carousel with one full-size ImageView per DataBean. onCreateHolder builds the
 * view and holder, onBindView loads the bean's url into it through ImageGlideHelper, and
 * updateData replaces the list through the banner base class's setDatas.
 */
package com.app.lib.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.bean.DataBean
import com.app.lib.utils.ImageGlideHelper
import com.youth.banner.adapter.BannerAdapter

/**
 * 轮播图适配器
 */
class ImageAdapter(datas: List<DataBean>) : BannerAdapter<DataBean, ImageAdapter.ImageHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // CENTER_CROP fills the whole slide, trimming the edges of any image whose aspect ratio
        // differs from the banner's.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: DataBean, position: Int, size: Int) {
        ImageGlideHelper.glideShowImageWithUrl(holder.imageView.context, data.url, holder.imageView)
    }

    fun updateData(data: List<DataBean>) {
        setDatas(data)
    }

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
