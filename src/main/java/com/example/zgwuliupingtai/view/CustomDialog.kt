/*
 * Shows a full-screen, undimmed dialog with a title, a message and up to two buttons, and a button
 * with an empty label is hidden. The setters only store values in fields. onCreate inflates the
 * layout and copies those fields into the views, so set everything before the first show()
 * triggers onCreate. Button clicks go to the optional yes and no listeners, and the click handlers
 * never dismiss the dialog themselves, so closing it is up to the listeners.
 */
package com.example.zgwuliupingtai.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.example.zgwuliupingtai.R

class CustomDialog(context: Context) : Dialog(context, R.style.custom_dialog_style) {
    private lateinit var yes: Button
    private lateinit var no: Button
    private lateinit var titleTv: TextView
    private lateinit var messageTv: TextView
    private var yesStr: String? = null
    private var noStr: String? = null
    private var titleStr: String? = null
    private var messageStr: String? = null
    private var yesOnclickListener: OnYesOnclickListener? = null
    private var noOnclickListener: OnNoOnclickListener? = null

    interface OnYesOnclickListener {
        fun onYesClick()
    }

    interface OnNoOnclickListener {
        fun onNoClick()
    }

    fun setNoOnclickListener(
        str: String?,
        onNoOnclickListener: OnNoOnclickListener?
    ) {
        // A null label keeps any earlier label, but the listener is always replaced, even by null.
        if (str != null) {
            noStr = str
        }
        noOnclickListener = onNoOnclickListener
    }

    fun setYesOnclickListener(
        str: String?,
        onYesOnclickListener: OnYesOnclickListener?
    ) {
        if (str != null) {
            yesStr = str
        }
        yesOnclickListener = onYesOnclickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setDimAmount(0.0f)
            it.setBackgroundDrawableResource(R.color.bg_dialog)
        }

        // initView must run first because initData and initEvent read the lateinit views, and any
        // access before binding throws.
        initView()
        initData()
        initEvent()
    }

    private fun initEvent() {
        yes.setOnClickListener {
            yesOnclickListener?.onYesClick()
        }
        no.setOnClickListener {
            noOnclickListener?.onNoClick()
        }
    }

    private fun initData() {
        // A null title or message leaves the layout's own text in place.
        titleStr?.let { titleTv.text = it }
        messageStr?.let { messageTv.text = it }
        if (!TextUtils.isEmpty(yesStr)) {
            yes.text = yesStr
        }
        if (!TextUtils.isEmpty(noStr)) {
            no.text = noStr
        }
        // If only setYesOnclickListener("OK", l) was called, noStr stays null, so only the yes
        // button is shown.
        yes.visibility = if (TextUtils.isEmpty(yesStr)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        no.visibility = if (TextUtils.isEmpty(noStr)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun initView() {
        yes = findViewById(R.id.yes)
        no = findViewById(R.id.no)
        titleTv = findViewById(R.id.title)
        messageTv = findViewById(R.id.message)
    }

    /**
     * This is a new String? overload, not an override of Dialog.setTitle. It only stores the
     * value, so calls made after onCreate do not change the view.
     */
    fun setTitle(title: String?) {
        titleStr = title
    }

    fun setMessage(message: String?) {
        messageStr = message
    }

    /**
     * The size change comes after super.show() and is written back through window.attributes,
     * which stretches the dialog to the full screen and removes the decor view's padding.
     */
    override fun show() {
        super.show()
        val window = window
        if (window != null) {
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes = attributes
        }
    }
}
