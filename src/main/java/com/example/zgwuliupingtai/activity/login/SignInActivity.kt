/*
 * Runs the login screen. On creation it asks the application to finish every other activity, and
 * in main it requests storage and camera permissions on API 23 and above. Every button goes
 * through one onClick. Sign-in checks the fields, disables the button and sends the login request
 * with tag 1. httpResponse re-enables the button, saves the user's data through SpUtils, sets the
 * push alias and opens MainActivity. Denied permissions show a dialog that leads to the app's
 * system settings, and Back exits the app.
 */
package com.example.zgwuliupingtai.activity.login

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityCompat

import cn.jpush.android.api.JPushInterface

import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.utils.InputMethodUtil
import com.app.lib.utils.SpUtils
import com.app.lib.utils.SystemUtil
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.MainActivity
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.base.MyApplication
import com.example.zgwuliupingtai.bean.LoginBean
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.example.zgwuliupingtai.utils.RouteUtil

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_sign_in.*

open class SignInActivity : AbsTopTransparentActivity(), HttpRxListener<Any>, View.OnClickListener {

    private var phone: String? = null
    private var pass: String? = null

    // Set to true when any permission in the request-100 result is denied.
    private var hasPermissionDismiss = false//有权限没有通过
    // Built on first use in showPermissionDialog and reused after that.
    private var mPermissionDialog: AlertDialog? = null//权限提示对话框

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing the others leaves sign-in as the only open screen.
        MyApplication.instance.finishOtherAllActivity(this);
    }

    override fun main() {
        checkPermission()
        showPasswordButton.setPasswordEdit(signin_et_pass)
        signin_tv_forgetpassword.setOnClickListener(this)
        signin_bt_signin.setOnClickListener(this)
        signin_tv_register.setOnClickListener(this)

    }

    override fun onClick(view: View) {
        when (view.id) {
            cn.maitexun.wlxtclient.R.id.signin_tv_forgetpassword ->
                ForgetPasswordActivity.forward(activity)
            cn.maitexun.wlxtclient.R.id.signin_tv_register ->
                RouteUtil.forwardRegister(activity)
            cn.maitexun.wlxtclient.R.id.signin_bt_signin ->
                isJudge()
        }

    }

    /**
     * 检查权限的方法
     */
    private fun checkPermission() {
        // Below API 23, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionList: MutableList<String> = ArrayList()
            if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA)
            }

            // Only missing permissions are requested; if none are missing, no request is made and
            // no callback follows.
            if (permissionList.size != 0) {
                // 100 must match the request code checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 100)//申请权限
            }
        }
    }

    /**
     * 请求权限的回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // One denial is enough. For example, the results [GRANTED, DENIED] set the flag and
            // show the dialog.
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog()//提示跳转到系统设置权限页面
            }
        }
    }


    private fun showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置") { dialog, which ->
                        cancelPermissionDialog()
                        // A "package:" URI with this app's name opens its details page in system
                        // settings.
                        val packageURI = Uri.parse("package:$packageName")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                        startActivity(intent)
                    }
                    .setNegativeButton("取消") { dialog, which ->
                        cancelPermissionDialog()

                    }
                    .create()
        }
        // Not null here, because the branch above creates the dialog when it is missing.
        mPermissionDialog!!.show()
    }

    /**
     * 关闭dialog
     */
    private fun cancelPermissionDialog() {
        // Called only from the dialog's two buttons, so the dialog exists by then.
        mPermissionDialog!!.cancel()
    }

    /**
     * 判定信息是否完整
     */
    private fun isJudge() {
        // Neither value is trimmed, so a phone of only spaces passes the emptiness check.
        phone = signin_et_phone.text.toString()
        pass = signin_et_pass.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号")
            signin_et_phone.requestFocus()
            return
        }
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.showShort("请输入密码")
            signin_et_pass.requestFocus()
            return
        }
        // The keyboard is closed before the request is sent.
        InputMethodUtil.close(currentFocus)
        getLoginBeanNet()
    }

    /**
     * Observable<LoginBean>
     */
    private fun getLoginBeanNet() {
        // Disabled to block repeat submissions until httpResponse re-enables it.
        signin_bt_signin.isEnabled = false
        ToastUtils.showShort("正在登录…")
        val map = HashMap<String, String?>()
        map["username"] = phone
        map["password"] = pass
        val observable = RtRxOkHttp.apiService.getLoginNet(map as Map<String, String>)
        RtRxOkHttp.instance.request(this, observable,this, 1)
    }


    override fun httpResponse(info: Any?, isSuccess: Boolean, sort: Int) {
        // Re-enabled before the isSuccess check, so it comes back after failures too.
        signin_bt_signin.isEnabled = true
        if (isSuccess) {
            when (sort) {
                1 -> {
                    val bean = info as LoginBean?
                    if (bean != null) {
                        val expressInfoBean = bean.data
                        if (expressInfoBean != null) {
                            SpUtils.savePhoneNumber(mContext, expressInfoBean.mobile)
                            SpUtils.saveNickname(mContext, expressInfoBean.nickname)
                            SpUtils.saveId(mContext, expressInfoBean.id)
                            // Unlike registration, a login also saves the avatar.
                            SpUtils.saveHead(mContext, expressInfoBean.avatar)
                            ToastUtils.showShort("登录成功")
                            JPushInterface.setAlias(mContext, 3600, expressInfoBean.id.toString() + "")
                            startActivity(Intent(activity, MainActivity::class.java))
                            finish()

                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onBackPressed() {
        // The superclass finishes this screen first, then SystemUtil.exit runs.
        super.onBackPressed()
        SystemUtil.exit()
    }
}
