/*
 * Two-button confirm dialog whose layout is inflated in the constructor. The view fields are
 * therefore assigned through initView before the constructor returns, so setMessage or
 * setConfirmText can be chained right after creation.
 */
package com.app.lib.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.app.lib.R

open class SimpleConfirmDialog(context: Context
) : WideCenterDialog(context) {
    private lateinit var tvMessage: TextView
    private lateinit var txtConfirmContent: TextView
    lateinit var tvConfirm: TextView

    init {
        setContentView(R.layout.dialog_simple_confirm)
    }

    override fun initView() {

        tvMessage = findViewById(R.id.dialog_simple_confirm_tv_message)
        txtConfirmContent = findViewById(R.id.txtConfirmContent)
        findViewById<View>(R.id.dialog_simple_confirm_tv_cancel).setOnClickListener { dismiss() }
        tvConfirm = findViewById(R.id.dialog_simple_confirm_tv_confirm)
        // Dismisses first, then calls both listener kinds, each with null as the message.
        tvConfirm.setOnClickListener {
            dismiss()
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
        }

    }

    fun setMessage(message: String?, content: String = ""): SimpleConfirmDialog {
        tvMessage.text = message
        txtConfirmContent.text = content
        // With the default empty content, the secondary text is hidden rather than left blank.
        txtConfirmContent.visibility = if (content.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setConfirmText(str: String): SimpleConfirmDialog {
        tvConfirm.text = str
        return this
    }

}
