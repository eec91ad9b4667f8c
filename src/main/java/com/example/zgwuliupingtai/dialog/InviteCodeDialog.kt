/*
 * Shows a centered dialog for entering an invite code, or for viewing one already entered. A code
 * of "0" passed in counts as none: then the field is editable, the keyboard opens, and confirm
 * checks the text and posts it through the shared HTTP client, with this dialog as listener and
 * request tag 1. A known code is shown read-only with a single button that only closes the dialog.
 */
package com.example.zgwuliupingtai.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.app.lib.utils.InputMethodUtil
import com.app.lib.widget.dialog.WideCenterDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.StatusBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

/**
 * The context must not be null: `!!` throws NullPointerException before the base dialog is built.
 */
class InviteCodeDialog(context: Context?, invitedCode: String) : WideCenterDialog(context!!), HttpRxListener<StatusBean> {
    /**
     * Maps "0" to empty, so initView takes the not-yet-entered branch for both "" and "0".
     */
    private val invitedCode = if ("0" == invitedCode) "" else invitedCode
    private lateinit var editInviteCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invide_code)
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        val txtCancel = findViewById<View>(R.id.tv_cancel)
        editInviteCode = findViewById(R.id.editInviteCode)
        val txtConfirm = findViewById<TextView>(R.id.tv_confirm)

        /**已输入过邀请码*/
        if (!TextUtils.isEmpty(invitedCode)) {
            editInviteCode.setText(invitedCode)
            editInviteCode.isEnabled = false
            val txtTitle = findViewById<TextView>(R.id.tv_title)
            txtTitle.text = "已输入的邀请码"
            txtCancel.visibility = View.GONE
            val v = findViewById<View>(R.id.dividerInviteCodeV)
            v.visibility = View.GONE

            txtConfirm.setOnClickListener { dismiss() }
        }
        /**未输入邀请码*/
        else {
            txtCancel.setOnClickListener { dismiss() }
            txtConfirm.setOnClickListener {
                val code = editInviteCode.text.toString()
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入邀请码")
                    return@setOnClickListener
                }
                // Rejects "0" too, matching the constructor's treatment of "0" as no code.
                if ("0" == code) {
                    ToastUtils.showShort("请输入有效邀请码")
                    return@setOnClickListener
                }
                submitCode(code)
                // The dialog closes as soon as the request is started, without waiting for
                // httpResponse.
                dismiss()

            }
            //弹出键盘
            InputMethodUtil.open(context, editInviteCode)

        }
    }


    private fun submitCode(code: String) {
        ToastUtils.showLong(R.string.submitting)
        val paramMap = BaseApi.getLoggedInParamMap()
        paramMap["code"] = code
        val observable = RtRxOkHttp.apiService.saveInviteCode(paramMap)
        // Tag 1 is what httpResponse checks to recognise this request's reply.
        RtRxOkHttp.instance.request(context, observable, this, 1)

    }


    override fun httpResponse(info: StatusBean?, isSuccess: Boolean, sort: Int) {
        // Failures and replies for other tags are ignored, so the listeners hear only of a saved
        // code, and onConfirmed and onListener then receive null, not the code.
        if (sort != 1 || !isSuccess) {
            return
        }
        ToastUtils.showShort(info?.message)
        dismiss()
        onDialogListener?.onConfirmed(null)
        onListener?.invoke(null)

    }


}
