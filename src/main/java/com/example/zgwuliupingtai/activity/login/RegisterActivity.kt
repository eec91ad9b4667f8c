/*
 * Runs new-account sign-up. The captcha button sends the trimmed phone number to the captcha
 * endpoint; on an OK reply a 60-second countdown disables the button. The submit button checks the
 * phone, code and both password fields, then opens identity authentication for a result. A
 * successful auth result sends the register request; its success sends a login request with the
 * same phone and password, and the login reply is saved and leads to MainActivity. All three
 * requests use this activity as listener and are told apart in httpResponse by the sort tag 1, 2
 * or 3.
 */
package com.example.zgwuliupingtai.activity.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button

import cn.jpush.android.api.JPushInterface

import com.app.lib.bean.SendCodeBean
import com.app.lib.constant.HttpStatus
import com.app.lib.constant.RequestCode
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.ui.IdentityAuthenticationActivity
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.MainActivity
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.bean.LoginBean
import com.example.zgwuliupingtai.http.BaseApi
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AbsTopTransparentActivity(), HttpRxListener<Any> {
    // Set from the trimmed phone field by both click handlers, then reused by the captcha,
    // register and login requests, and as the realname fallback.
    private var phonecode: String? = null
    private var code: String? = null
    // Mirrors the second (re-input) field through its watcher, while passwordCheck mirrors the
    // first. Both follow every edit, so they hold the latest text, not a copy taken at submit
    // time.
    private var password: String? = null
    private var passwordCheck: String? = null
    // Kept so onDestroy can cancel a running countdown.
    private var mCountDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun main() {
        // An empty phone only refocuses its field. Otherwise focus moves to the code field as soon
        // as the request is sent, before any reply arrives.
        findViewById<Button>(R.id.register_btn_get_captcha).setOnClickListener {
            //获取验证码
            phonecode = register_et_phone_number.text.toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(phonecode)) {
                ToastUtils.showShort("请输入手机号")
                register_et_phone_number.requestFocus()
            } else {
                getCodeNet()
                registwe_et_a.requestFocus()
            }
        }
        showPasswordButton.setPasswordEdit(signin_et_pass)
        showRePasswordButton.setPasswordEdit(signin_et_pass_reinput)
        signin_et_pass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                passwordCheck = editable.toString()
            }
        })
        signin_et_pass_reinput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                password = editable.toString()
            }
        })
        // The checks run in order and stop at the first failure. For example, with a phone filled
        // in and a code of "  ", the trimmed code is empty, so the "请输入验证码" toast shows and
        // nothing is sent.
        findViewById<Button>(R.id.register_btn_go).setOnClickListener {
            phonecode = register_et_phone_number.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(phonecode)) {
                ToastUtils.showShort("请输入手机号码")
                register_et_phone_number.requestFocus()
                return@setOnClickListener
            }
            // The code is stored untrimmed, although the emptiness check below trims it.
            code = registwe_et_a.text.toString()
            if (TextUtils.isEmpty(registwe_et_a.text.toString().trim { it <= ' ' })) {
                ToastUtils.showShort("请输入验证码")
                registwe_et_a.requestFocus()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(passwordCheck)) {
                ToastUtils.showShort("请输入密码")
                signin_et_pass.requestFocus()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("请再次输入密码")
                signin_et_pass_reinput.requestFocus()
                return@setOnClickListener
            }
            if (password != passwordCheck) {
                ToastUtils.showShort("两次输入的密码不一致")
                signin_et_pass_reinput.requestFocus()
                return@setOnClickListener
            }


            // Nothing is registered here; registration waits for the identity result in
            // onActivityResult.
            startIdentityAuth()

        }
        //登录
        signin_tv_login.setOnClickListener { finish() }
    }

    /**
     * 开始身份认证
     */
    private fun startIdentityAuth() {
        val intent = Intent(activity, IdentityAuthenticationActivity::class.java)
        startActivityForResult(intent, RequestCode.OpenIdentityAuth)
    }


    private fun getCodeNet() {
        val map = BaseApi.getBaseParamMap()
        // The !! relies on the captcha click handler having just checked that phonecode is not
        // empty.
        map["mobile"] = phonecode!!
        map["type"] = "1"
        val observable = RtRxOkHttp.apiService.getCaptchaNet(map)
        RtRxOkHttp.instance.request(this, observable, this, 1)
    }

    /**
     * 先注册再登录
     */
    private fun registerNet(name: String?, bind_id_numb: String?) {
        // Picks the realname to send: a null or empty name falls back to the phone number. For
        // example, name "" gives realName = phonecode, and name "Li" gives "Li".
        val realNamePre = name;
        var realName: String? = "";
        if (realNamePre == null) {
            realName = phonecode
        } else if (realNamePre.length > 0) {
            realName = realNamePre

        } else {
            realName = phonecode
        }

        val map = HashMap<String, String?>()
        map["password"] = password
        map["verifycode"] = code
        map["realname"] = realName
        map["bind_id_numb"] = bind_id_numb
        map["mobile"] = phonecode
        // The invite code is sent as typed and may be empty.
        map["code"] = register_et_invite_code.text.toString()
        val observable = RtRxOkHttp.apiService.getRegisterNet(map as Map<String, String>)
        RtRxOkHttp.instance.request(this, observable,this, 2)
    }

    // Reuses phonecode and password from the form, so it runs only after the register reply (sort
    // 2).
    private fun getLoginBeanNet() {
        val map = HashMap<String, String?>()
        map["username"] = phonecode
        map["password"] = password
        val observable = RtRxOkHttp.apiService.getLoginNet(map as Map<String, String>)
        RtRxOkHttp.instance.request(this, observable,this, 3)
    }


    // Fires onTick every countDownInterval and shows the whole seconds left. For example, l =
    // 59400 shows "59秒". onFinish re-enables the button with a retry label.
    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            findViewById<Button>(R.id.register_btn_get_captcha).isEnabled = false
            findViewById<Button>(R.id.register_btn_get_captcha).text = String.format(Locale.CHINESE, "%d秒", l / 1000)
        }

        override fun onFinish() {
            findViewById<Button>(R.id.register_btn_get_captcha).text = "重新获取"
            findViewById<Button>(R.id.register_btn_get_captcha).isEnabled = true
        }
    }

    override fun httpResponse(info: Any?, isSuccess: Boolean, sort: Int) {
        when (sort) {
            1 -> {
                // For sort 1, isSuccess is not read; only bean.code is compared with
                // HttpStatus.SC_OK. A null bean does nothing, and any other code toasts the server
                // message.
                val bean = info as SendCodeBean?
                if (bean != null) {
                    if (bean.code == HttpStatus.SC_OK) {
                        ToastUtils.showShort(R.string.register_captcha_sent)
                        val miao = 60000L
                        mCountDownTimer = MyCountDownTimer(miao, 1000)
                        mCountDownTimer?.start()
                    } else ToastUtils.showShort(bean.message)
                }
            }
            // Only isSuccess decides whether to log in; the register reply body is not read.
            2 -> if (isSuccess) {
                getLoginBeanNet()
            }
            3 -> {
                val bean = info as LoginBean?
                if (bean != null) {
                    val expressInfoBean = bean.data
                    if (expressInfoBean != null) {
                        SpUtils.savePhoneNumber(activity, expressInfoBean.mobile)
                        SpUtils.saveNickname(activity, expressInfoBean.nickname)
                        SpUtils.saveId(activity, expressInfoBean.id)
                        ToastUtils.showShort("注册成功")
                        // The user id, as a string, becomes the JPush alias; 3600 is the sequence
                        // argument of setAlias.
                        JPushInterface.setAlias(activity, 3600, expressInfoBean.id.toString() + "")
                        startActivity(Intent(activity, MainActivity::class.java))
                        finish()
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        // Cancelling stops onTick from touching views after the activity is destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 处理方法回调
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancelled auth screen, leaves the user on the form.
        if (requestCode == RequestCode.OpenIdentityAuth && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val isAuthSuccess = data.getBooleanExtra("isAuthSuccess", false)
                if (isAuthSuccess) {
                    registerNet(data.getStringExtra("name"), data.getStringExtra("cardNo"))
                } else {
                    // A failed auth without the direct-login flag reopens authentication, so the
                    // loop repeats until the user succeeds, chooses direct login or cancels.
                    val isDirectLogin = data.getBooleanExtra("isDirectLogin", false)
                    if (isDirectLogin) {
                        finish()
                    } else {
                        startIdentityAuth()
                    }
                }
            }
        }
    }

}
