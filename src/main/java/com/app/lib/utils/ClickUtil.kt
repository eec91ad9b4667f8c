/*
 * Debounces clicks with one timestamp shared by all callers; a call less than 500 ms after the
 * last accepted one returns false and leaves the timestamp unchanged.
 */
package com.app.lib.utils

object ClickUtil {
    private var sLastClickTime: Long = 0

    /**
     * 防止快速点击响应空间，间隔500ms
     */
    @JvmStatic
    fun canClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        //500ms check time
        if (currentTime - sLastClickTime < 500) {
            return false
        }
        sLastClickTime = currentTime
        return true
    }
}
