/*
 * Shows a message in a full-width dialog pinned to the bottom of the screen, which the user closes
 * only through its close button. The constructor inflates the layout and sets the message. A close
 * click dismisses the dialog and then passes the clicked view to the given listener.
 */
package com.app.lib.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.app.lib.R
import com.app.lib.listener.OcrAlertDialogListener

class OcrAlertDialog(context: Context, msg: String, private val listener: OcrAlertDialogListener) : AppCompatDialog(context, R.style.BottomDialog), View.OnClickListener {
    private var tvMsg: TextView? = null
    private var btClose: Button? = null

    init {
        setContentView(R.layout.ocr_aler_dialog)
        // Back presses and outside touches do nothing, so the close button is the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        tvMsg = findViewById(R.id.tv_msg)
        btClose = findViewById(R.id.bt_close)
        btClose?.setOnClickListener(this)
        tvMsg?.text = msg
    }

    override fun onClick(v: View) {
        if (v.id == R.id.bt_close) {
            dismiss()
            listener.onClick(v)
        }
    }

    fun setMsg(msg: String) {
        tvMsg?.text = msg
    }
}
