/*
 * Exits the whole process with status 0 about 600 ms after the call.
 */
package com.app.lib.utils

import android.os.Handler
import android.os.Looper

object SystemUtil {

    /**
     * 延迟退出App
     */
    fun exit() {
        Handler(Looper.getMainLooper()).postDelayed({
            System.exit(0)
        }, 600L)
    }
}
