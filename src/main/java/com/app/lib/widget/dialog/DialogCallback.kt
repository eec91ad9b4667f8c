/*
 * Base dialog that stores two optional confirm callbacks for subclasses to call. Each time a
 * layout is set, it makes any view with id imgClose dismiss the dialog. Subclasses reach the
 * callbacks through the protected fields, and both setters return the dialog so calls can be
 * chained.
 */
package com.app.lib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import com.app.lib.R

abstract class DialogCallback : Dialog,View.OnClickListener{
    protected var onDialogListener:OnDialogListener?=null
    protected var onListener:((msg :String?)->Unit)?=null
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    fun setOnDialogListener(listener: OnDialogListener):DialogCallback{
        this.onDialogListener = listener
        return this
    }
    fun setOnListener(listener: ((msg: String?) -> Unit)):DialogCallback{
        this.onListener = listener
        return this
    }
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The safe call skips layouts that have no imgClose, so the close button is optional in
        // every layout.
        findViewById<ImageView>(R.id.imgClose)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    interface OnDialogListener{
        fun onConfirmed(msg:String?)
    }
    /**
     * An empty default, so subclasses that register this class as a listener need not handle
     * clicks.
     */
    override fun onClick(v: View) {

    }
}
