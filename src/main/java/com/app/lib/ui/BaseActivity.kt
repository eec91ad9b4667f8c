/*
 * Runs initView and then initData right after the superclass onCreate, keeping the delayed
 * back-key finish.
 */
package com.app.lib.ui

import android.os.Bundle

abstract class BaseActivity : BackFinishActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        initView()
        initData()
    }

    abstract fun initView()
    abstract fun initData()
}
