/*
 * Bottom-up dialog that only inflates a static freight-insurance layout; it adds no views,
 * listeners or state of its own.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle

import com.app.lib.widget.dialog.BottomUpDialog
import com.example.zgwuliupingtai.R

/**
 * 货物运输保险
 */
class FreightInsuranceDialog(context: Context) : BottomUpDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_freight_insurance)
    }
}
