/*
 * Builds a title bar from a layout inflated into this frame, with a title text, a back button and
 * two right-hand icons. Every shorter constructor passes its arguments down to the four-argument
 * one. That constructor reads the custom attributes, inflates the layout and binds the views.
 * Afterwards the setters change the title or attach click handlers to the two icons.
 */
package com.app.lib.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.app.lib.R

class EasyTitle : FrameLayout {
    private lateinit var easyTvTitle: TextView
    private var title: String? = null
    private lateinit var imgRightFirst: ImageView
    private lateinit var imgRightSecond: ImageView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attributeSet,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        //获取自定义属性
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.EasyTitle,
            defStyleAttr,
            defStyleRes
        )
        title = typedArray.getString(R.styleable.EasyTitle_et_title)
        // A missing icon attribute gives resource id 0, and setImageResource(0) leaves that icon
        // without an image.
        val imgRightFirstResId: Int =
            typedArray.getResourceId(R.styleable.EasyTitle_rightFirstIcoResId, 0)
        val imgRightSecondResId: Int =
            typedArray.getResourceId(R.styleable.EasyTitle_rightSecondIcoResId, 0)
        typedArray.recycle()
        // Passing this as the parent attaches the layout as a child, so root is this view itself
        // and the lookups below search the inflated children.
        val root: View = View.inflate(context, R.layout.view_title, this)
        easyTvTitle = root.findViewById(R.id.easy_tv_title)
        easyTvTitle.text = title
        root.findViewById<View>(R.id.easy_iv_back).setOnClickListener {
            // The back button finishes the host only when the view's context is an Activity; in
            // any other context the click does nothing.
            if (context is Activity) {
                context.finish()
            }
        }
        imgRightFirst = root.findViewById(R.id.imgTitleRightFirst)
        imgRightFirst.setImageResource(imgRightFirstResId)
        imgRightSecond = root.findViewById(R.id.imgTitleRightSecond)
        imgRightSecond.setImageResource(imgRightSecondResId)
    }

    /**
     * A null title is ignored, and the current text stays.
     */
    fun setTitle(title: String?) {
        if (title != null) easyTvTitle.text = title
    }

    fun setRightFirstImgAction(listener: OnClickListener) {
        imgRightFirst.setOnClickListener(listener)
    }

    fun setRightSecondImgAction(listener: OnClickListener) {
        imgRightSecond.setOnClickListener(listener)
    }
}
