/*
 * Resets a password by phone number. The user first requests a verification code, then submits the
 * code with the new password entered twice. Both actions go through RtRxOkHttp with this activity
 * as listener. Tag 1 marks the send-code request and tag 2 the password change, and httpResponse
 * uses the tag to tell the replies apart. After a code is sent, a 60-second countdown keeps the
 * code button disabled, and onDestroy cancels it.
 */
package com.example.zgwuliupingtai.activity.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.lib.bean.BaseResultBean
import com.app.lib.bean.SendCodeBean
import com.app.lib.constant.HttpStatus
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_forget_password.*

open class ForgetPasswordActivity : AbsWhiteActivity(), View.OnClickListener,
    HttpRxListener<BaseResultBean> {


    companion object {
        fun forward(context: Context) {
            val intent = Intent(context, ForgetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mCountDownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_forget_password

    override fun main() {
        forget_btn_code.setOnClickListener(this)
        forget_bt_determine.setOnClickListener(this)
        showPasswordButton.setPasswordEdit(edit_pwd)
        showRePasswordButton.setPasswordEdit(edit_pwds)
        // Returning true consumes every editor action on the confirm field. On Done it only closes
        // the keyboard and moves focus to the submit button. It does not submit.
        edit_pwds.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //关闭键盘
                InputMethodUtil.close(edit_pwds)
                forget_bt_determine.requestFocus()
            }
            true
        })
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.forget_bt_determine -> modifyPassWord(
                edit_phone.text.toString(),
                edit_code.text.toString(),
                edit_pwd.text.toString(),
                edit_pwds.text.toString()
            )
            R.id.forget_btn_code -> modifyPassWordVerifycode(edit_phone.text.toString())
            else -> {
            }
        }


    }

    /**
     * 找回密码,获取验证码
     */
    private fun modifyPassWordVerifycode(mobile: String) {

        // An empty phone number shows the field's own hint as the message and focuses the field.
        if (StringUtils.isNullOrEmpty(mobile)) {
            ToastUtils.showShort(edit_phone.hint.toString())
            edit_phone.requestFocus()
            return
        }

        // Disabled until a reply arrives so that repeated taps cannot send several requests.
        // httpResponse enables it again.
        forget_btn_code.isEnabled = false
        // Mobile is added on top of the shared base parameters. The password request below builds
        // a plain map instead.
        val param = BaseApi.getBaseParamMap()
        param["mobile"] = mobile
        val observable =
            RtRxOkHttp.apiService.getCaptchaNet(param)
        // Tag 1 routes this reply to the send-code branch of httpResponse.
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }


    /**
     * 忘记密码
     */
    private fun modifyPassWord(
        mobile: String,
        verifycode: String,
        pwd: String,
        pwds: String
    ) {

        // The fields are checked in screen order. The first empty one shows its hint, takes focus,
        // and stops the submit.
        if (StringUtils.isNullOrEmpty(mobile)) {
            ToastUtils.showShort(edit_phone.hint.toString())
            edit_phone.requestFocus()
            return
        }

        if (StringUtils.isNullOrEmpty(verifycode)) {
            ToastUtils.showShort(edit_code.hint.toString())
            edit_code.requestFocus()
            return
        }

        if (StringUtils.isNullOrEmpty(pwd)) {
            ToastUtils.showShort(edit_pwd.hint.toString())
            edit_pwd.requestFocus()
            return
        }

        if (StringUtils.isNullOrEmpty(pwds)) {
            ToastUtils.showShort(edit_pwds.hint.toString())
            edit_pwds.requestFocus()
            return
        }

        // On a mismatch the cursor goes to the end of the confirm field so it can be corrected.
        if (pwd != pwds) {
            ToastUtils.showShort("两次输入的密码不一致")
            edit_pwds.requestFocus()
            edit_pwds.setSelection(edit_pwds.length())
            return
        }
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["verifycode"] = verifycode
        map["password"] = pwd
        val observable =
            RtRxOkHttp.apiService.modifyPassWord(map)
        // Tag 2 routes this reply to the branch that closes the screen.
        RtRxOkHttp.instance.request(this, observable, this, 2)
    }

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // Runs for every reply, failed ones included, so the code button is usable again. After a
        // successful send, the timer's onTick disables it again.
        forget_btn_code.isEnabled = true
        if (!isSuccess) {
            return
        }
        if (sort == 1) {
            // Assumes the tag-1 reply is a SendCodeBean. A successful transport can still carry a
            // non-OK code, which shows the failure message and starts no timer.
            val resultData = info as SendCodeBean
            if (resultData.code == HttpStatus.SC_OK) {
                ToastUtils.showShort(R.string.register_captcha_sent)
                // 60000 ms total with 1000 ms ticks. onTick uses integer division, so 59400 ms
                // left shows "59秒".
                mCountDownTimer = MyCountDownTimer(60000, 1000)
                mCountDownTimer?.start()
            } else {
                ToastUtils.showShort(R.string.register_captcha_send_fail)
            }
        } else if (sort == 2) {
            // A successful change shows the server's message and returns to the previous screen.
            ToastUtils.showShort(info?.message)
            finish()

        }
    }

    override fun onDestroy() {
        // Stops further ticks from updating the button after the activity is gone.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 计时器
     */
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            // Disabled on each tick because httpResponse enabled the button when the send-code
            // reply came in.
            forget_btn_code.isEnabled = false
            forget_btn_code.text = String.format(Locale.CHINESE, "%d秒", (l / 1000))
        }

        override fun onFinish() {
            // When the countdown ends, the button is relabelled and enabled so another code can be
            // requested.
            forget_btn_code.text = "重新获取"
            forget_btn_code.isEnabled = true
        }
    }


}
