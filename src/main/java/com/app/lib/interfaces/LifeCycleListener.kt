/*
 * Callback set mirroring activity lifecycle steps plus activity results, so objects can follow a
 * host activity.
 */
package com.app.lib.interfaces

import android.content.Intent

interface LifeCycleListener {
    fun onCreate()
    fun onStart()
    fun onReStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onDestroy()

}
