/*
 * Switches a linked EditText between hidden and visible password text, and swaps its own icon to
 * match. The constructor loads the two icons from attributes, falling back to built-in drawables,
 * and starts in the hidden state. setPasswordEdit must be called to register the click handler
 * that flips the state.
 */
package com.app.lib.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.app.lib.R

class ShowPasswordButton : AppCompatImageView {
    private var hideDrawable: Drawable? = null
    private var showDrawable: Drawable? = null
    private var isShowPassword = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        // 获取自定义属性
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.ShowPasswordButton,
            defStyleAttr, 0
        )
        hideDrawable = typedArray.getDrawable(R.styleable.ShowPasswordButton_hideImg) ?: run {
            ContextCompat.getDrawable(context, R.drawable.login_hide_password)
        }
        showDrawable = typedArray.getDrawable(R.styleable.ShowPasswordButton_showImg) ?: run {
            ContextCompat.getDrawable(context, R.drawable.register_show_password)
        }
        typedArray.recycle()

        // 设置样式
        val padding = resources.getDimensionPixelSize(R.dimen.show_password_btn_padding)
        setPadding(padding, padding, padding, padding)
        scaleType = ScaleType.FIT_CENTER
        setImageDrawable(hideDrawable)
    }

    fun setPasswordEdit(passwordEdit: EditText?) {
        // Each call replaces the click listener, but the toggle state is kept, so a newly linked
        // EditText starts from the current state. With a null EditText, clicks do nothing and the
        // state does not change.
        setOnClickListener {
            passwordEdit?.let {
                isShowPassword = !isShowPassword
                // Both variations are combined with TYPE_CLASS_TEXT, because a variation on its
                // own has no input class.
                it.inputType = if (isShowPassword) {
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                } else {
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                setImageDrawable(if (isShowPassword) showDrawable else hideDrawable)
                // Moves the cursor to the end of the text after the input type changes.
                it.setSelection(it.length())
            }
        }
    }
}
