/*
 * Bottom sheet that rates order id with stars and a comment, or shows an existing rating
 * read-only. initView binds the views and updates a hint text on each rating change. On submit it
 * validates both inputs, posts oid, star and content through RtRxOkHttp, then closes.
 * showEvaluateCon must come after initView because it uses the lateinit views, which it fills and
 * locks. httpResponse shows the server message in a toast and notifies listeners on success.
 */
package com.example.zgwuliupingtai.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.CommonUtils
import com.app.lib.widget.dialog.BottomUpDialog
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.StatusBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

import per.wsj.library.AndRatingBar

/**
 * 评价
 */
class EvaluateDialog(context: Context, private val id: Int) : BottomUpDialog(context), HttpRxListener<BaseResultBean> {
    private lateinit var ratingBar: AndRatingBar
    private lateinit var txtEvaluateText: TextView
    private lateinit var editComment: EditText
    private lateinit var imgSubmit: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_evaluate)
        // Outside taps must not discard a half-written review.
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {

        ratingBar = findViewById(R.id.ratingBar)
        txtEvaluateText = findViewById(R.id.txtEvaluateText)
        editComment = findViewById(R.id.editComment)
        imgSubmit = findViewById(R.id.imgSubmit)


        // Each rating change swaps the hint text through CommonUtils.getRatingHint.
        ratingBar.setOnRatingChangeListener { _, rating ->
            txtEvaluateText.text = CommonUtils.getRatingHint(rating)
        }
        imgSubmit.setOnClickListener {
            // The float rating is truncated, so 3.5 stars submits 3 and anything under 1 becomes 0
            // and counts as no selection.
            val startLevel = ratingBar.rating.toInt()
            if (startLevel <= 0) {
                ToastUtils.showShort("请选择星级")
                return@setOnClickListener
            }
            val comment = editComment.text.toString()
            if (TextUtils.isEmpty(comment)) {
                ToastUtils.showShort("请输入评语")
                return@setOnClickListener
            }

            //提交评价
            submitEvaluate(startLevel, comment)
            dismiss()
        }
    }

    /**
     * Turns the dialog into a view of an existing review: it fills rating and comment, disables
     * both and changes the title.
     */
    fun showEvaluateCon(starts: Int, comment: String?) {
        val txt_title = findViewById<TextView>(R.id.tv_title)
        txt_title.text = "已评价"
        ratingBar.rating = starts.toFloat()
        ratingBar.isEnabled = false

        editComment.setText(comment)
        editComment.isEnabled = false

        // Replaces the submit handler so the button only closes the dialog and cannot send again.
        imgSubmit.setOnClickListener { dismiss() }
    }

    /**
     * 提交评价
     */
    private fun submitEvaluate(rating: Int, comment: String) {
        // The toast shows before the request is sent, not when it completes.
        ToastUtils.showLong(R.string.submitting)
        val params = BaseApi.getLoggedInParamMap()
        params["oid"] = id.toString()
        params["star"] = rating.toString()
        params["content"] = comment
        val observable = RtRxOkHttp.apiService.evaluate(params)
        // Sort 1 ties the response to this request in httpResponse.
        RtRxOkHttp.instance.request(context, observable, this, 1)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        if (sort == 1) {
            // info is cast to StatusBean; its message is shown whether or not the call succeeded,
            // but listeners fire only on success.
            val bean = info as StatusBean?
            if (bean != null) {
                ToastUtils.showLong(bean.message)
                if (isSuccess) {
                    dismiss()
                    onDialogListener?.onConfirmed(null)
                    onListener?.invoke(null)
                }
            }
        }
    }
}
