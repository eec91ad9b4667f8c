/*
 * Acts as a ViewPager that swallows an IllegalArgumentException thrown while intercepting touches,
 * and reports such an event as not intercepted.
 */
package com.app.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MyViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (ignored: IllegalArgumentException) {
        }
        return false
    }
}
