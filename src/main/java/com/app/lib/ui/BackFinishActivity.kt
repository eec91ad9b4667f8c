/*
 * Activity base that, on each back key press, schedules finish() on the main thread after
 * Constant.ActivityFinishDelay milliseconds and still returns the superclass result, so the
 * default back handling is not replaced. Subclasses get activity set to themselves in onCreate.
 */
package com.app.lib.ui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.app.lib.constant.Constant

abstract class BackFinishActivity : AppCompatActivity() {
    protected lateinit var activity: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finish shortly after the back key so the default handling runs first
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    finish()
                }
            }, Constant.ActivityFinishDelay.toLong())
        }
        return super.onKeyDown(keyCode, event)
    }
}
