/*
 * Base activity that sets up shared fields, calls setStatusBar before inflating the layout from
 * getLayoutId, then hands control to the subclass's main(). It keeps a list of LifeCycleListener
 * objects and forwards each lifecycle callback and every activity result to them, in the order
 * they were added. Listeners are told after the framework's own callback, except on destroy, where
 * they are told first and then dropped. It also offers small helpers for a back button, click
 * throttling and starting an activity by class.
 */
package com.app.lib.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.app.lib.R
import com.app.lib.interfaces.LifeCycleListener
import com.app.lib.utils.ClickUtil

abstract class AbsActivity : AppCompatActivity() {
    protected lateinit var mContext: Context
    /**
     * The getter is exposed to Java under the name getAppCompatActivity; this field and mContext
     * both point at the activity itself once onCreate has run.
     */
    @get:JvmName("getAppCompatActivity")
    protected lateinit var activity: AppCompatActivity
    private var mTag: String? = null
    /**
     * Listeners are notified in insertion order, and one added twice is called twice. Callbacks
     * iterate this ArrayList directly, so it must not be changed from inside a listener callback.
     */
    private val mLifeCycleListeners: MutableList<LifeCycleListener> = ArrayList()
    protected abstract fun getLayoutId(): Int
    protected abstract fun main()
    protected fun setTitle(title: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        activity = this
        mTag = this.javaClass.simpleName
        // Runs before setContentView, so an override sees the window before any content view is
        // set.
        setStatusBar()
        setContentView(getLayoutId())
        main(savedInstanceState)
        // Runs after main(), so listeners a subclass registers inside main() still receive
        // onCreate.
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onCreate()
        }
    }

    protected open fun setStatusBar() {
    }

    /**
     * The saved state is dropped here; subclasses only get the no-argument main().
     */
    protected fun main(savedInstanceState: Bundle?) {
        main()
    }

    fun backClick(v: View) {
        // Any view other than btn_back is ignored.
        if (v.id == R.id.btn_back) {
            onBackPressed()
        }
    }

    protected fun canClick(): Boolean {
        return ClickUtil.canClick()
    }

    override fun onDestroy() {
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onDestroy()
        }
        // Listeners are cleared after their onDestroy, so none stays registered past the
        // activity's destruction.
        mLifeCycleListeners.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onStart()
        }
    }

    override fun onRestart() {
        super.onRestart()
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onReStart()
        }
    }

    override fun onResume() {
        super.onResume()
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onStop()
        }
    }

    fun addLifeCycleListener(listener: LifeCycleListener?) {
        // A null listener is ignored; duplicates are not checked.
        if (null != listener) {
            mLifeCycleListeners.add(listener)
        }
    }

    fun addAllLifeCycleListener(listeners: List<LifeCycleListener>?) {
        if (null != listeners) {
            mLifeCycleListeners.addAll(listeners)
        }
    }

    fun removeLifeCycleListener(listener: LifeCycleListener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        mLifeCycleListeners.remove(listener)
    }

    fun startActivity(cs: Class<out Activity>) {
        startActivity(Intent(this, cs))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every listener gets every result, whatever the request code; filtering is left to each
        // listener.
        for (lifeCycleListener in mLifeCycleListeners) {
            lifeCycleListener.onActivityResult(requestCode, resultCode, data)
        }
    }
}
