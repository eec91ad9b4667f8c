/*
 * Callback that receives the View that was clicked.
 */
package com.example.zgwuliupingtai.listener

import android.view.View

interface OcrAlertDialogListener {
    fun onClick(v: View)
}
