/*
 * Collects free-text feedback, shows a live character count and sends the text to the server.
 * onClick rejects empty input and then calls getSubmit. getSubmit adds the content to the
 * logged-in parameter map and sends the request. The result comes back to this activity's own
 * httpResponse, which closes the page on success.
 */
package com.example.zgwuliupingtai.activity.my

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.ui.AbsWhiteActivity
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import java.util.Locale

/**
 * 意见反馈
 */
class FeedbackActivity : AbsWhiteActivity(), View.OnClickListener, HttpRxListener<BaseResultBean> {
	companion object {
		fun forward(activity: Activity) {
			activity.startActivity(Intent(activity, FeedbackActivity::class.java))
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_feedback
	}

	override fun main() {
		findViewById<EditText>(R.id.editSuggestContent).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}

			// Counts again from the field on every edit, so 37 characters shows "37/200". This
			// code only shows the 200 and does not check it.
			override fun afterTextChanged(s: Editable?) {
				findViewById<TextView>(R.id.txtContentLength).text = String.format(
					Locale.CHINESE,
					"%d/200",
					findViewById<EditText>(R.id.editSuggestContent).length()
				)
			}
		})
		findViewById<Button>(R.id.btnSubmitSuggest).setOnClickListener(this)
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.btnSubmitSuggest -> {
				// Only a length of zero is rejected, so text made of spaces passes. The field's
				// hint is reused as the toast message.
				if (findViewById<EditText>(R.id.editSuggestContent).length() == 0) {
					ToastUtils.showShort(findViewById<EditText>(R.id.editSuggestContent).hint)
					findViewById<EditText>(R.id.editSuggestContent).requestFocus()
					return
				}
				getSubmit()
			}
		}
	}

	/**
	 * 提交
	 */
	private fun getSubmit() {
		ToastUtils.showShort(R.string.submitting)
		val params = BaseApi.getLoggedInParamMap()
		params["content"] = findViewById<EditText>(R.id.editSuggestContent).text.toString()
		val observable = RtRxOkHttp.apiService.submitSuggestion(params)
		// The activity passes itself as the listener, and tag 1 comes back as sort in
		// httpResponse, which does not read it.
		RtRxOkHttp.instance.request(this, observable, this, 1)
	}

	override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
		// Success needs both the flag and a non-null body. In any other case the page stays open
		// with the text kept, so the user can send again.
		if (isSuccess && info != null) {
			ToastUtils.showShort(R.string.submitted)
			finish()
		} else {
			ToastUtils.showShort(R.string.submitFailed)
		}
	}
}
