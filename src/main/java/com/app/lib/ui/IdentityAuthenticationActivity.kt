/*
 * Collects a name and ID card number, checks camera and then storage write permission, initializes
 * the CLLC SDK behind a progress dialog and, on success, opens LivenessActivity with the inputs
 * and saved settings. The import click is throttled, both fields are saved through SpUtils and
 * must be non-empty, and the name and number must pass StringUtils checks before the liveness
 * screen starts. When that screen returns, its extras plus the name and number become this
 * activity's result under the same result code, and the activity finishes. When SpUtils.getIntId
 * is positive the login row is hidden; otherwise tapping the login link returns RESULT_OK with
 * isDirectLogin set.
 */
package com.app.lib.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.app.lib.R
import com.app.lib.constant.Constant
import com.app.lib.utils.CommonUtils
import com.app.lib.utils.SpUtils
import com.app.lib.utils.StringUtils
import com.chuanglan.cllc.CLLCSDKManager
import com.chuanglan.cllc.listener.InitStateListener

class IdentityAuthenticationActivity : AbsTopTransparentActivity(), View.OnClickListener {
    /**
     * Time of the last accepted click; starting at 0 lets the first click through. Rejected clicks
     * do not update it, so with clicks at 5000, 5600 and 6100 ms the second is rejected (600 ≤
     * 1000) and the third accepted (1100 > 1000).
     */
    private var mLastClickTime: Long = 0
    /**
     * Matched in onActivityResult to recognize the return from LivenessActivity.
     */
    private val requestCodeOpenLiveness = 1
    /**
     * At most one progress dialog is held at a time; null means none is held.
     */
    private var mDialog: ProgressDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_identity_authentication
    }

    override fun main() {
        findViewById<Button>(R.id.btn_import).setOnClickListener(this)
        if (SpUtils.getIntId(activity) > 0) {
            val linearToLogin = findViewById<LinearLayout>(R.id.linearToLogin)
            // INVISIBLE hides the row but keeps its space in the layout.
            linearToLogin.visibility = View.INVISIBLE
        } else {
            val signinTvLogin = findViewById<TextView>(R.id.signin_tv_login)
            signinTvLogin.setOnClickListener {
                val intent = Intent()
                intent.putExtra("isDirectLogin", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_import -> {
                val currentTime = System.currentTimeMillis()
                if (currentTime - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = currentTime
                } else {
                    Toast.makeText(
                        applicationContext, "不要重复点击", Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                val idName = findViewById<EditText>(R.id.iddentity_et_name).text.toString()
                // Both values are stored before the empty check, so empty input is saved too.
                SpUtils.saveRealName(this, idName)
                val cardNo = findViewById<EditText>(R.id.iddentity_et_card_no).text.toString()
                SpUtils.saveBindIdNumber(this, cardNo)
                // An empty field stops the flow here with a toast; nothing is requested or
                // started.
                if (TextUtils.isEmpty(idName) || TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(
                        applicationContext, R.string.input_empty, Toast.LENGTH_LONG
                    ).show()
                } else {
                    onClickStartDetectLiveness()
                }
            }
        }
    }

    /**
     * Camera is checked first, then storage write; if a permission is requested the chain stops
     * here and goes on from onRequestPermissionsResult once it is granted.
     */
    private fun onClickStartDetectLiveness() {
        // Below API 23 there are no runtime permissions, so the chain goes straight to the storage
        // step.
        if (isMarshmallow) {
            val hasPermission = checkSelfPermission(Manifest.permission.CAMERA)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA
                )
            } else {
                requestWriteSdPermission()
            }
        } else {
            requestWriteSdPermission()
        }
    }

    /**
     * A granted permission goes on with the chain that stopped to ask for it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied request, or an empty result array when the request is interrupted, ends the
        // chain with no message. Only the first entry is read because each request asks for a
        // single permission.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_REQUEST_CAMERA) requestWriteSdPermission()
            else if (requestCode == PERMISSION_REQUEST_SD_WRITE) initSDK(true)
        }
    }

    private fun requestWriteSdPermission() {
        if (isMarshmallow) {
            val hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSION_REQUEST_SD_WRITE
                )
            } else {
                initSDK(true)
            }
        } else {
            initSDK(true)
        }
    }

    /**
     * Every caller in this class passes true; with false, neither the dialog nor the callback's
     * follow-up runs.
     */
    private fun initSDK(isLogin: Boolean) {
        if (isLogin) {
            showDialog()
        }
        CLLCSDKManager.getInstance().init(
            applicationContext,
            "YOUR_APP_ID",
            "YOUR_APP_KEY",
            InitStateListener { code, result ->
                if (isLogin) {
                    dismissDialog()
                    // Only code 1000 leads on to startLiveness; any other code shows a toast, and
                    // the user can tap the button again.
                    if (code == 1000) {
                        startLiveness()
                    } else {
                        Toast.makeText(
                            applicationContext,
                            "SDK初始化失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    private fun startLiveness() {
        try {
            // The fields are read afresh rather than taken from the values saved at click time. A
            // failed name or number check shows a toast and returns without opening
            // LivenessActivity.
            val name = findViewById<EditText>(R.id.iddentity_et_name).text.toString()
            val cardNo = findViewById<EditText>(R.id.iddentity_et_card_no).text.toString()
            if (!StringUtils.matchRealName(name)) {
                Toast.makeText(applicationContext, "身份证姓名不正确", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            if (!StringUtils.matchCardID(cardNo)) {
                Toast.makeText(applicationContext, "身份证号码格式不正确", Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // Each option is read from SpUtils when this runs, so a settings change applies to the
            // next liveness launch.
            val bundle = Bundle()
            bundle.putString(LivenessActivity.OUTTYPE, getOutputType())
            bundle.putString(LivenessActivity.EXTRA_MOTION_SEQUENCE, getActionSequence())
            bundle.putBoolean(LivenessActivity.SOUND_NOTICE, SpUtils.getMusicTipSwitch(this))
            bundle.putString(LivenessActivity.COMPLEXITY, getComplexity())
            bundle.putBoolean(LivenessActivity.IS_HACK, SpUtils.getHackState(this))
            val intentToLivenessActivity =
                Intent(
                    this,
                    LivenessActivity::class.java
                )
                    .putExtras(bundle)
                    .putExtra(LivenessActivity.NAME, name)
                    .putExtra(LivenessActivity.CARD_NO, cardNo)
            startActivityForResult(intentToLivenessActivity, requestCodeOpenLiveness)
        } catch (e: Exception) {
            // An exception is only printed; no toast is shown, and the progress dialog has already
            // been dismissed by this point.
            e.printStackTrace()
        }
    }

    private fun getComplexity(): String? {
        return SpUtils.getComplexity(this, "normal")
    }

    private fun getOutputType(): String? {
        return SpUtils.getOutputType(
            this,
            Constant.MULTIIMG
        )
    }

    private fun getActionSequence(): String {
        val actionSeq = SpUtils.getActionSequence(this)
        // TextUtils.isEmpty is true for null as well as for an empty string, so actionSeq is
        // non-null in the else branch. Otherwise the sequence is built by CommonUtils from the
        // default list.
        return if (TextUtils.isEmpty(actionSeq))
            CommonUtils.getActionSequence(defaultSequenceList)
        else actionSeq!!
    }

    private val defaultSequenceList: List<String>
        /**
         * Motion sequence used when none has been saved.
         */
        get() {
            // A new list is built on each access, with MOUTH before YAW.
            val list = ArrayList<String>()
            list.add(Constant.MOUTH)
            list.add(Constant.YAW)
            return list
        }

    private fun dismissDialog() {
        if (mDialog != null) {
            mDialog!!.dismiss()
            // Clearing the reference makes the next showDialog create a new dialog.
            mDialog = null
        }
    }

    private fun showDialog() {
        // A dialog that is still showing is left alone. One that is no longer showing is
        // dismissed, dropped and replaced by the recursive call, which then takes the null branch
        // once.
        if (mDialog == null) {
            mDialog = ProgressDialog.show(this, "请等待...", "正在跳转,请稍后...", true)
        } else if (!mDialog!!.isShowing) {
            mDialog!!.dismiss()
            mDialog = null
            showDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored here.
        if (requestCode == requestCodeOpenLiveness) {
            val resultIntent = Intent()
            if (data != null) {
                // Liveness extras are copied first, so the name and cardNo extras below override
                // any keys of the same name from data.
                resultIntent.putExtras(data)
            }
            resultIntent.putExtra("name", findViewById<EditText>(R.id.iddentity_et_name).text.toString())
            resultIntent.putExtra("cardNo", findViewById<EditText>(R.id.iddentity_et_card_no).text.toString())
            // The liveness result code is passed through unchanged, including a cancel, and this
            // activity finishes in either case.
            setResult(resultCode, resultIntent)
            finish()
        }
    }

    companion object {
        /**
         * These tell onRequestPermissionsResult which step of the permission chain a result
         * belongs to.
         */
        private const val PERMISSION_REQUEST_CAMERA = 0
        private const val PERMISSION_REQUEST_SD_WRITE = 1
        private const val PERMISSION_REQUEST_WRITE = 2
        private const val PERMISSION_REQUEST_WRITE_LOGIN = 3
        /**
         * Minimum gap in milliseconds between accepted import clicks.
         */
        const val TIME_INTERVAL: Long = 1000

        /**
         * True from API 23 on, where permissions must be requested at runtime.
         */
        private val isMarshmallow: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
