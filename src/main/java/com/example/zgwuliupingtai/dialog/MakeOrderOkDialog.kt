/*
 * Shows a wide centred confirmation dialog after an order is placed; tapping the review image
 * calls the inherited onListener callback with null and then closes the dialog.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.app.lib.widget.dialog.WideCenterDialog
import com.example.zgwuliupingtai.R

class MakeOrderOkDialog(context: Context) : WideCenterDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_make_order_ok)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.imgReviewOrder).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgReviewOrder -> {
                // Passes null because this callback carries no data, so listeners learn only that
                // the button was tapped.
                onListener?.invoke(null)
                dismiss()
            }
        }
    }
}
