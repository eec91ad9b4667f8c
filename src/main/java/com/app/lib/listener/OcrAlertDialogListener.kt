/*
 * Single-method callback that is handed the View that was clicked.
 */
package com.app.lib.listener

import android.view.View

interface OcrAlertDialogListener {
    fun onClick(v: View)
}
