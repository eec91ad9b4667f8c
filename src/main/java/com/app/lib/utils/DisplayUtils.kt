/*
 * Converts dp to whole pixels using the display density.
 */
package com.app.lib.utils

import android.content.Context

object DisplayUtils {

    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
