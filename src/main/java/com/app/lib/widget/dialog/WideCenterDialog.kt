/*
 * Dialog base that, on each setContentView, inflates the layout, turns off cancelling and centers
 * the window with WRAP_CONTENT width. It then runs the initView and initData hooks.
 */
package com.app.lib.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.app.lib.R

/**
 * 宽度自适应与居中在中央的对话框
 */
abstract class WideCenterDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.DialogSet)
    : DialogCallback(context, themeResId) {
    /**
     * Final, so every subclass keeps this order; a subclass that wants to be cancelable must call
     * setCancelable after this returns.
     */
    final override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setCancelable(false)
        window?.let{
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
        initView()
        initData()
    }


    /**
     * 初始化布局
     */
    protected open fun initView() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}

}
