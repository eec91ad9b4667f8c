/*
 * Bottom sheet for choosing on-delivery or online payment and whether a receipt is needed. It
 * preselects the values given to the constructor and reports the choice through OnPayTypeListener
 * when OK is tapped.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle
import android.view.View

import com.app.lib.constant.PayType
import com.app.lib.widget.dialog.BottomUpDialog
import com.example.zgwuliupingtai.R

import kotlinx.android.synthetic.main.dialog_select_pay_type.*

class SelectPayTypeDialog(
        context: Context,
        private var paytype: Int,
        private var isNeedReceipt: Boolean,
        private var listener: OnPayTypeListener
) : BottomUpDialog(context), View.OnClickListener {
    interface OnPayTypeListener {
        fun onSelected(type: PayType, needReceipt: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_pay_type)
    }

    override fun initView() {
        imgOK.setOnClickListener(this)
        // A paytype that matches neither PayType value leaves both radio buttons unchecked.
        if (paytype == PayType.OnDeliveryPay.value)
            rdBtnOnDeliveryPay.isChecked = true
        else if (paytype == PayType.OnlinePay.value)
            rdBtnOnlinePay.isChecked = true
        chkBoxNeedReceipt.isChecked = isNeedReceipt
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgOK -> {
                // When no radio button is checked, checkedRadioButtonId matches neither id, so
                // NotSelected is reported.
                val type: PayType = when (rdGrpPayType.checkedRadioButtonId) {
                    R.id.rdBtnOnDeliveryPay -> PayType.OnDeliveryPay
                    R.id.rdBtnOnlinePay -> PayType.OnlinePay
                    else -> PayType.NotSelected
                }
                // Reports the checkbox state as it is now, not the isNeedReceipt value passed in.
                listener.onSelected(type, chkBoxNeedReceipt.isChecked)
                dismiss()
            }
        }
    }
}
