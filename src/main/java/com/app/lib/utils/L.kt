/*
 * Wraps Android logging under one fixed tag; only the two-argument e checks the sDeBug flag that
 * setDeBug sets.
 */
package com.app.lib.utils

import android.util.Log

object L {
    var sDeBug:Boolean = false

    fun i(str: String?) {
        Log.i("com.app.lib", str!!)
    }

    fun d(str: String?) {
        Log.d("com.app.lib", str!!)
    }

    fun e(str: String?) {
        Log.e("com.app.lib", str!!)
    }

    fun setDeBug(deBug:Boolean){
        sDeBug = deBug;
    }

    fun e(tag: String?, s: String?){
        // While sDeBug is false nothing is logged, so a null s only throws when logging is on.
        if (sDeBug) Log.e(tag, s!!)

}
}
