/*
 * Hides or shows the soft keyboard through InputMethodManager. close works on the window that
 * holds the given view. open focuses the view and then asks for the keyboard.
 */
package com.app.lib.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘的显示与隐藏
 */
object InputMethodUtil {

    /**
     * 隐藏软键盘；view 为空时不处理
     */
    fun close(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    fun open(context: Context, view: View) {
        // Focus is taken first because showSoftInput acts on the focused view.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
