/*
 * Builds, but does not show, a loading dialog on the current top activity that neither back nor an
 * outside touch can dismiss, so the caller must show and dismiss it.
 */
package com.app.lib.utils

import android.app.Dialog
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.StringRes
import com.app.lib.R
import com.blankj.utilcode.util.ActivityUtils

object DialogUtil {

    fun loadingDialog(@StringRes strResId: Int = 0, text: String? = null) =
            ActivityUtils.getTopActivity().let {
                val menuDialog = Dialog(it, R.style.dialog)
                menuDialog.setContentView(R.layout.dialog_loading)
                menuDialog.setCancelable(false)
                menuDialog.setCanceledOnTouchOutside(false)

                // A nonzero string resource takes precedence over text; if both are empty, the
                // layout's own text stays.
                val str: String? = if (strResId != 0) {
                    it.getString(strResId)
                } else {
                    text
                }
                if (!TextUtils.isEmpty(str)) {
                    menuDialog.findViewById<TextView>(R.id.text)?.let { textView ->
                        textView.text = str
                    }
                }
                return@let menuDialog
            }

}
