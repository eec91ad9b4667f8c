/*
 * Pages through a list of image URLs in a ViewPager, one zoomable PhotoView per page, each loaded
 * with ImageGlideHelper. instantiateItem builds and attaches a page and destroyItem removes it
 * again. A tap on a page reports that page's position to the listener from setOnItemClickListener,
 * and does nothing while no listener is set.
 */
package com.app.lib.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.app.lib.utils.ImageGlideHelper
import com.github.chrisbanes.photoview.PhotoView

/**
 * 多图浏览的 ViewPager 适配器，每页一张图片
 */
class ImagePagerAdapter(private val context: Context, private val pics: List<String>) : PagerAdapter() {
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getCount(): Int = pics.size

    /**
     * instantiateItem returns the PhotoView itself as the page key, so an identity check is enough
     * to match a key to its view.
     */
    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(context)
        photoView.setOnClickListener { onItemClickListener?.onItemClick(position) }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ImageGlideHelper.glideShowImageWithUrl(context, pics[position], photoView)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
