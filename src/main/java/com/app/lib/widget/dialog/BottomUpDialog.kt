/*
 * Base for dialogs that sit at the bottom of the screen at full width. After the content layout is
 * set, it changes the window's gravity and width and then calls the initView and initData hooks,
 * in that order.
 */
package com.app.lib.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.app.lib.R

/**
 * 宽度撑满、从底部弹出的对话框
 */
abstract class BottomUpDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.DialogSet)
    : DialogCallback(context, themeResId) {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        window?.let{
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
        // The hooks run after the layout is set, so subclasses can find their views in initView.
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
