/*
 * Full-width dialog that collects a cancellation reason for order oid and submits it. initView
 * wires a radio group whose other option enables a text field. Confirm validates the choice, sends
 * oid and reason with the logged-in parameter map through RtRxOkHttp, and closes the dialog. The
 * response comes back to httpResponse, which on success shows a toast and notifies both dialog
 * listeners.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.app.lib.utils.InputMethodUtil
import com.app.lib.widget.dialog.FullWidthCenterDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.CancelOrderBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

/**
 * oid is sent as the order id, and the dialog itself receives the cancel response as its
 * HttpRxListener.
 */
class CancelOrderReasonDialog(context: Context, private val oid: Int) : FullWidthCenterDialog(context), HttpRxListener<CancelOrderBean> {
    private lateinit var radioGroup: RadioGroup
    private lateinit var editReason: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel_order_reason)
    }

    override fun initView() {

        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        radioGroup = findViewById(R.id.radioGroup)
        // This listener reads editReason, which is assigned below; it runs only on a later check
        // change, so no check may be set programmatically before editReason exists.
        radioGroup.setOnCheckedChangeListener { _, i ->
            if (i == R.id.radioButtonOther) {
                editReason.isEnabled = true
                //弹出输入法
                InputMethodUtil.open(context, editReason)
            } else {
                //关闭输入法
                InputMethodUtil.close(editReason)
                editReason.isEnabled = false
            }

        }
        editReason = findViewById(R.id.editReason)
        // Free text stays disabled until the other option is checked.
        editReason.isEnabled = false

        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val checkedId = radioGroup.checkedRadioButtonId
            // RadioGroup reports -1 when nothing is checked.
            if (checkedId == -1) {
                ToastUtils.showShort("请选择原因")
                return@setOnClickListener
            }
            var reason: String
            if (checkedId == R.id.radioButtonOther) {
                reason = editReason.text.toString()
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showShort("请输入原因")
                    return@setOnClickListener
                }
                //关闭输入法
                InputMethodUtil.close(editReason)
            } else {
                // For preset options the reason sent is the button's visible label.
                val radioButton = findViewById<RadioButton>(checkedId)
                reason = radioButton.text.toString()
            }
            getCancelOrderNet(reason)
            // The dialog closes as soon as the request is issued; success handling runs later in
            // httpResponse.
            dismiss()
        }
    }

    private fun getCancelOrderNet(reason: String) {
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = oid.toString()
        params["reason"] = reason
        val observable = RtRxOkHttp.apiService.getCancelOrderNet(params)
        // Sort 1 tags this request so httpResponse can match it.
        RtRxOkHttp.instance.request(context, observable, this, 1)
    }

    override fun httpResponse(info: CancelOrderBean?, isSuccess: Boolean, sort: Int) {
        // Failures and other sorts are ignored here, so the caller hears nothing on failure.
        if (isSuccess && sort == 1) {
            ToastUtils.showShort("取消成功")
            dismiss()
            // Both listener styles get null because there is no payload to pass.
            onDialogListener?.onConfirmed(null)
            onListener?.invoke(null)
        }
    }

}
