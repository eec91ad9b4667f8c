/*
 * Cycles a list of strings through a TextSwitcher. bindData stores the list and resets the
 * position. startSwitch shows the next string and reposts itself every interval milliseconds on
 * the view's handler. Detaching from the window cancels the loop.
 */
package com.example.zgwuliupingtai.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.annotation.AnimRes

/**
 * 上下轮播的文字
 */
class CustomTextSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextSwitcher(context, attrs) {
    private var data: Array<String> = arrayOf()
    private var index = 0
    private var interval = 0L
    private val switchTask = object : Runnable {
        override fun run() {
            // An empty list ends the loop without reposting, so startSwitch before bindData shows
            // nothing.
            if (data.isEmpty()) return
            // The modulo wraps the position: with three strings, the runs show indexes 0, 1, 2, 0,
            // and so on.
            setText(data[index++ % data.size])
            postDelayed(this, interval)
        }
    }

    init {
        // The switcher builds both of the TextViews it alternates between from this factory, so
        // both share this style.
        setFactory {
            TextView(context).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.DKGRAY)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
        }
    }

    fun setInAnimation(@AnimRes animationResId: Int): CustomTextSwitcher {
        setInAnimation(context, animationResId)
        return this
    }

    fun setOutAnimation(@AnimRes animationResId: Int): CustomTextSwitcher {
        setOutAnimation(context, animationResId)
        return this
    }

    fun bindData(data: Array<String>): CustomTextSwitcher {
        this.data = data
        index = 0
        return this
    }

    /**
     * 开始轮播，每条显示 time 毫秒
     */
    fun startSwitch(time: Long) {
        interval = time
        // Removes any pending run first, so calling this twice does not leave two loops running at
        // double speed.
        removeCallbacks(switchTask)
        switchTask.run()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(switchTask)
        super.onDetachedFromWindow()
    }
}
