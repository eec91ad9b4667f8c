/*
 * Dialog base that, on each setContentView, inflates the layout, turns off cancelling and centers
 * the window with MATCH_PARENT width. It then runs the initView and initData hooks, so subclasses
 * find their views already inflated.
 */
package com.app.lib.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.app.lib.R

/**
 * 宽度撑满与居中在中央的对话框
 */
abstract class FullWidthCenterDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.DialogSet)
    : DialogCallback(context, themeResId) {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // A subclass that wants to be cancelable must call setCancelable after this method
        // returns.
        setCancelable(false)
        window?.let{
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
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
