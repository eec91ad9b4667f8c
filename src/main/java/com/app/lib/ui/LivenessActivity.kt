/*
 * Runs a face liveness check and then shows its verification result. It reads an action sequence
 * and options from the launching intent, turns them into motion codes and parameters for the
 * CLLCSDKManager singleton, and registers a listener whose callbacks drive the screen. Progress
 * callbacks update the prompt text, animation, dot row and optional sound. Timeouts and
 * interruptions pause the camera fragment's detector and show a dialog whose button restarts from
 * the first action. A verify result is parsed into a success flag and message for ResultActivity,
 * whose returned result is passed on to this screen's caller; mDetectList is set before the
 * listener is registered, and the sound, dot and restart code all read it.
 */
package com.app.lib.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.app.lib.R
import com.app.lib.constant.Constant
import com.app.lib.fragment.CameraOverlapFragment
import com.app.lib.listener.OcrAlertDialogListener
import com.app.lib.utils.DisplayUtils
import com.app.lib.utils.OcrMediaPlayer
import com.app.lib.view.LFGifView
import com.app.lib.view.OcrAlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.chuanglan.cllc.CLLCSDKManager
import com.chuanglan.cllc.listener.LivenessListener
import com.chuanglan.cllc.modle.CLLCImageResult
import com.chuanglan.cllc.modle.CLLCParameter

import org.json.JSONException
import org.json.JSONObject

class LivenessActivity : AbsWhiteActivity() {

    private var ocrAlertDialog: OcrAlertDialog? = null
    private val mMediaPlayer = OcrMediaPlayer()
    /**
     * Taken from the SOUND_NOTICE extra; Bundle.getBoolean gives false when the key is absent, so
     * sound stays off by default.
     */
    private var mSoundNoticeOrNot = false //声音提示
    /**
     * Request code for the ResultActivity launch; onActivityResult only forwards results that
     * carry this code.
     */
    private val RequestCode_Result = 1

    private var cameraOverlapFragment: CameraOverlapFragment? = null
    private lateinit var mGvView: LFGifView
    private lateinit var mNoteTextView: TextView
    private lateinit var mVGBottomDots: ViewGroup
    /**
     * One motion code per requested action, in sequence order: 0 blink, 1 nod, 2 mouth, 3 yaw. Any
     * name matching none of these leaves the slot at the IntArray default of 0.
     */
    private lateinit var mDetectList: IntArray //检测列表

    companion object {
        const val EXTRA_MOTION_SEQUENCE = "com.linkface.liveness.motionSequence" //动作序列
        private const val CURRENT_ANIMATION = -1 //当前动画
        const val OUTTYPE = "outType" //输出类型
        const val COMPLEXITY = "complexity"
        const val CARD_NO = "cardNo"
        const val NAME = "name"
        const val SOUND_NOTICE = "soundNotice"
        const val IS_HACK = "isHack"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_liveness
    }

    override fun main() {
        mGvView = findViewById<LFGifView>(R.id.id_gv_play_action)
        mNoteTextView = findViewById<TextView>(R.id.noteText)
        cameraOverlapFragment =
            supportFragmentManager.findFragmentById(R.id.overlapFragment) as CameraOverlapFragment?
        val bundle = intent.extras
        // Without extras there is no action sequence to run, so the screen closes before any SDK
        // setup happens.
        if (null == bundle) {
            ToastUtils.showShort("信息不完整")
            finish()
            return
        }

        val sMotionSequenceToDetect =
            bundle.getString(EXTRA_MOTION_SEQUENCE) ?: ""
        // Kotlin's split always returns at least one element, so the array is never empty and
        // mDetectList[0] is always readable later. Example: "blink nod" splits to two names and
        // becomes [0, 1].
        mDetectList =
            IntArray(sMotionSequenceToDetect.split(Regex("\\s+")).size)
        val motionNames = sMotionSequenceToDetect.split(Regex("\\s+")).toTypedArray() //\\s+表示多个空白
        for (i in motionNames.indices) {
            if (motionNames[i].equals(Constant.BLINK, ignoreCase = true)) {
                mDetectList[i] = 0
            } else if (motionNames[i].equals(Constant.NOD, ignoreCase = true)) {
                mDetectList[i] = 1
            } else if (motionNames[i].equals(Constant.MOUTH, ignoreCase = true)) {
                mDetectList[i] = 2
            } else if (motionNames[i].equals(Constant.YAW, ignoreCase = true)) {
                mDetectList[i] = 3
            }
        }
        mSoundNoticeOrNot = bundle.getBoolean(SOUND_NOTICE)
        val parameter = CLLCParameter()
        parameter.motionList = mDetectList
        parameter.outputType = bundle.getString(OUTTYPE)
        parameter.complexity = bundle.getString(COMPLEXITY)
        parameter.time = 10
        parameter.name = intent.getStringExtra(NAME)
        parameter.cardNo = intent.getStringExtra(CARD_NO)
        parameter.isHack = bundle.getBoolean(IS_HACK)
        // The parameters go to the singleton before the listener is attached, so the callbacks
        // below see the sequence built here.
        CLLCSDKManager.getInstance().setCLLCParameter(parameter)
        CLLCSDKManager.getInstance().setLivenessListener(object : LivenessListener {
            override fun onLivenessDetect(step: Int, status: Int, result: Array<CLLCImageResult>) {
                onLivenessDetectCallBack(step, status)
            }

            override fun startVerify() {
                showProgressDialog()
            }

            override fun verifyResult(code: Int, result: String) {
                dismissDialog()
                // Only code 1000 carries a JSON body worth parsing; for any other code the raw
                // result text is shown as both hint and message.
                if (code == 1000) {
                    dataAnalysis(result)
                } else {
                    skipResultActivity(false, result, result)
                }
            }

            override fun detectTimeout() {
                showDialog("动作超时")
            }

            override fun detectInterrupt(type: Int) {
                if (type == 0) {
                    showDialog("请勿移出框外，并连续完成检测动作")
                } else if (type == 1) {
                    showDialog("检测到多个人脸，请重新尝试检测")
                }
            }

            override fun onError(code: Int, msg: String) {}
        }, null)

        mVGBottomDots = findViewById<ViewGroup>(R.id.viewGroup)
        // Builds one 6dp dot per action, each with a 6dp left margin. All dots start enabled, and
        // updateUi disables a dot once its action has passed.
        if (mDetectList.size >= 1) {
            for (i in mDetectList.indices) {
                val view = TextView(this)
                view.setBackgroundResource(R.drawable.drawable_liveness_detect_bottom_cicle_bg_selector)
                view.isEnabled = true

                val params = LinearLayout.LayoutParams(
                    DisplayUtils.dp2px(this, 6f),
                    DisplayUtils.dp2px(this, 6f)
                )
                params.leftMargin = DisplayUtils.dp2px(this, 6f)
                mVGBottomDots.addView(view, params)
            }
        }
    }

    private fun startAnimation(animationResId: Int) {
        // CURRENT_ANIMATION is the constant -1, so the movie resource is reloaded for every id
        // except -1.
        if (CURRENT_ANIMATION != animationResId) {
            mGvView.setMovieResource(animationResId)
            isDialogShowing(null)
        }
    }

    //step 从1开始
    private fun updateUi(noteStringId: Int, animId: Int, step: Int) {
        // Step is 1-based: the dot at step - 2 belongs to the previous action, so it is disabled
        // once the next action starts. Example: step 3 disables dot 1, and playSoundNotice plays
        // the sound for mDetectList[2].
        val note = getStringWithID(noteStringId)
        mNoteTextView.text = note
        if (0 != animId) {
            startAnimation(animId)
        }
        if (step - 2 >= 0) {
            val viewOld = mVGBottomDots.getChildAt(step - 2)
            viewOld.isEnabled = false
        }
        playSoundNotice(step)
    }

    //step 从1开始
    private fun playSoundNotice(step: Int) {
        if (!mSoundNoticeOrNot) {
            return
        }
        if (step > 0) {
            // Step - 1 maps the 1-based step back to the mDetectList index, so the sound matches
            // the action now being asked for.
            if (mDetectList[step - 1] == 0) {//如果为0，表示当前要做眨眼，下面也是相同的道理
                mMediaPlayer.setMediaSource(context, "notice_blink.mp3", true)
            } else if (mDetectList[step - 1] == 1) {
                mMediaPlayer.setMediaSource(context, "notice_nod.mp3", true)
            } else if (mDetectList[step - 1] == 2) {
                mMediaPlayer.setMediaSource(context, "notice_mouth.mp3", true)
            } else if (mDetectList[step - 1] == 3) {
                mMediaPlayer.setMediaSource(context, "notice_yaw.mp3", true)
            }
        }
    }

    private fun getStringWithID(id: Int): String {
        return resources.getString(id)
    }

    /**
     * 获取dialog是否展示
     */
    private fun isDialogShowing(msg: String?): Boolean {
        // Returns true only when a dialog exists and is on screen. With a non-null msg it also
        // replaces the dialog's text, which lets showDialog reuse an open dialog instead of
        // stacking a second one.
        if (ocrAlertDialog != null) {
            if (ocrAlertDialog!!.isShowing) {
                msg?.run {
                    ocrAlertDialog!!.setMsg(msg)
                }
                return true
            }
        }
        return false
    }

    /**
     * Here step is the kind of action (0–3 follow the mDetectList codes), while status is the
     * 0-based position in the sequence and becomes the 1-based step for updateUi. Example: step 1,
     * status 2 shows the nod prompt as the third action.
     */
    private fun onLivenessDetectCallBack(step: Int, status: Int) {
        //以下内容为检测过程中的UI交互的处理
        if (step == 0) {
            updateUi(R.string.note_blink, R.raw.raw_detect_blink, status + 1)
        } else if (step == 1) {
            updateUi(R.string.note_nod, R.raw.raw_detect_nod, status + 1)
        } else if (step == 2) {
            updateUi(R.string.note_mouth, R.raw.raw_detect_mouth, status + 1)
        } else if (step == 3) {
            updateUi(R.string.note_yaw, R.raw.raw_detect_yaw, status + 1)
        } else if (step == 4) {
            // 检测完成
            updateTheLastStepUI()
        } else if (step == 5) {
            showDialog("追踪目标丢失")
        } else if (step == 7) {
            Log.i("Detect", "State: 准备")
        } else if (step == 8) {
            // State 8 ends the waiting phase and puts up the prompt for the first action in the
            // sequence.
            removeDetectWaitUI()
        } else if (step == -1000) {
            var message = "未知异常"
            // Status codes not listed here keep the generic unknown-error text.
            if (status == 1002) {
                message = "未获取到图片数据"
            } else if (status == 1003) {
                message = "内部错误"
            } else if (status == 1004) {
                message = "包名绑定错误"
            } else if (status == 1005) {
                message = "sdk初始化失败,模型加载失败"
            }

            Toast.makeText(
                applicationContext,
                message, Toast.LENGTH_LONG
            ).show()
            // An SDK error ends this screen directly, without going to ResultActivity.
            onErrorHappen()
        }
    }

    fun onErrorHappen() {
        finish()
    }

    private fun hideIndicateView() {
        // Prompt animation, dot row and note text are always hidden or shown together.
        mGvView.visibility = View.GONE
        mVGBottomDots.visibility = View.GONE
        mNoteTextView.visibility = View.GONE
    }

    private fun showIndicateView() {
        mGvView.visibility = View.VISIBLE
        mVGBottomDots.visibility = View.VISIBLE
        mNoteTextView.visibility = View.VISIBLE

    }

    override fun onResume() {
        super.onResume()
        // When an alert dialog is still up on return, sound stays stopped until the user restarts
        // detection.
        if (isDialogShowing(null)) {
            mMediaPlayer.stop()
        }

    }

    override fun onPause() {
        super.onPause()
        // Stops sound whenever the screen leaves the foreground.
        mMediaPlayer.stop()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed after the listener is cleared, so no late callback can open a new
        // one on a destroyed screen.
        cameraOverlapFragment = null
        // The SDK manager is a singleton: it lets go of this screen's listener.
        CLLCSDKManager.getInstance().setLivenessListener(null, null)
        //关闭OcrAlertDialog
        ocrAlertDialogClose()
        //关闭进度条
        dismissDialog()
    }

    private fun updateTheLastStepUI() {//更新检测完成时的UI变化
        // On completion the player is released and the prompts are hidden, so nothing repeats
        // while verification runs.
        mMediaPlayer.release()
        hideIndicateView()
    }

    /**
     * 检测过程中出现的提示
     */
    private fun showDialog(msg: String) {
        // The detector is paused on every call, even when only the message of an already open
        // dialog is updated.
        setLivenessState(true)
        if (isDialogShowing(msg)) {
            return
        }
        if (mDetectList.size >= 1) {
            // Every dot is re-enabled because a restart begins the sequence from the first action.
            for (i in mDetectList.indices) {
                val view = mVGBottomDots.getChildAt(i)
                if (view != null) {
                    view.isEnabled = true
                }
            }
        }
        hideIndicateView()
        // The dialog's button is the only path that shows the prompts again and resumes detection.
        ocrAlertDialog = OcrAlertDialog(context, msg, object : OcrAlertDialogListener {
            override fun onClick(view: View) {
                showIndicateView()
                restartAnimationAndLiveness()
                setLivenessState(false)

            }
        })
        // A dialog must not be shown for an activity that is finishing; in that case the method
        // also returns before releasing the player.
        if ((context as Activity).isFinishing) {
            return
        } else {
            ocrAlertDialog?.show()
        }

        mMediaPlayer.release()
    }

    /**
     * The reference is dropped whether or not the dialog was showing, so the next showDialog
     * builds a fresh one.
     */
    fun ocrAlertDialogClose() {
        ocrAlertDialog?.apply {
            if (isShowing) {
                dismiss()
            }
            ocrAlertDialog = null
        }
    }

    private fun restartAnimationAndLiveness() {
        // Resumes the detector through the camera fragment, then resets the dots, stops sound and
        // shows the first prompt again.
        setLivenessState(false)

        if (mDetectList.size >= 1) {
            // Dot 0 stays enabled, as the first action is pending, matching the start and what
            // updateUi does for step 1.
            val view = mVGBottomDots.getChildAt(0)
            view.isEnabled = true
        }

        // Releasing here stops any sound still looping from the interrupted step before the first
        // prompt's sound is set.
        mMediaPlayer.release()

        removeDetectWaitUI()
    }

    /*
     *
     * status 暂停或者恢复
     */

    private fun setLivenessState(status: Boolean) {
        // True pauses the detector and false resets it. If the overlap fragment was not found,
        // both are skipped.
        if (status) {
            cameraOverlapFragment?.stopDetector()
        } else {
            cameraOverlapFragment?.resetDetector()
        }
    }

    /**
     * 跳转结果显示Activity
     */
    private fun skipResultActivity(
        isSuccess: Boolean,
        cause: String,
        message: String
    ) {
        // ResultActivity always gets the success flag and the message; the hint extra is added
        // only on failure.
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("result", isSuccess)
        intent.putExtra("msg", message)
        if (!isSuccess) {
            intent.putExtra("hint", cause)
        }
        startActivityForResult(intent, RequestCode_Result)
    }

    private fun removeDetectWaitUI() {
        // mDetectList always has at least one entry, and only codes 0–3 are ever stored, so the
        // else branch is never reached.
        when (mDetectList[0]) {
            0 -> updateUi(
                R.string.note_blink,
                R.raw.raw_detect_blink,
                1
            )
            1 -> updateUi(
                R.string.note_nod,
                R.raw.raw_detect_nod,
                1
            )
            2 -> updateUi(
                R.string.note_mouth,
                R.raw.raw_detect_mouth,
                1
            )
            3 -> updateUi(
                R.string.note_yaw,
                R.raw.raw_detect_yaw,
                1
            )
            else -> {
            }
        }
    }

    /**
     * Walks the JSON in order: top-level code, then data.status, then identity.validity, then
     * confidence. Any missing key or wrong type throws JSONException, and the catch turns that
     * into a failure. The raw result is always passed on as the message.
     */
    private fun dataAnalysis(result: String) {
        try {
            val jsonObject = JSONObject(result)
            val code = jsonObject.getString("code")
            if (code == "200000") {
                val data = jsonObject.getJSONObject("data")
                val status = data.getString("status")
                if (status == "OK") {
                    val identity = data.getJSONObject("identity")
                    if (identity.getBoolean("validity")) {
                        if (data.has("confidence")) {
                            val confidence = data.getDouble("confidence")

                            //大于0.7,不予警告,可正常通过
                            if (confidence > 0.7) {
                                skipResultActivity(true, "认证成功", result)
                            } else {
                                skipResultActivity(
                                    false, "活体照片与身份证照片置信度过低",
                                    result
                                )
                            }
                        } else {
                            // Without a confidence value, the identity reason is mapped to a
                            // display message.
                            val cause = identity.getString("reason")
                            skipResultActivity(false, getErrorMsg(cause), result)
                        }
                    } else {
                        skipResultActivity(false, "姓名与身份证号不匹配", result)
                    }
                } else {
                    when (status) {
                        "IMAGE_ID_NOT_EXIST" -> skipResultActivity(false, "图片不存在", result)
                        "PHOTO_SERVICE_ERROR" -> {
                            // These two statuses carry their own reason under data and use the
                            // same mapping as the identity reason.
                            val cause = data.getString("reason")
                            skipResultActivity(false, getErrorMsg(cause), result)
                        }
                        "INVALID_ARGUMENT" -> {
                            val cause = data.getString("reason")
                            skipResultActivity(false, getErrorMsg(cause), result)
                        }
                        "ENCODING_ERROR" -> skipResultActivity(false, "参数非UTF-8编码", result)
                        "NO_FACE_DETECTED" -> skipResultActivity(false, "上传图片未检测出人脸", result)
                        "INVALID_IMAGE_FORMAT_OR_SIZE" ->
                            skipResultActivity(false, "图片大小或者格式不符合要求", result)
                        "INTERNAL_ERROR" -> skipResultActivity(false, "服务器内部错误", result)
                        "RATE_LIMIT_EXCEEDED" -> skipResultActivity(false, "调用频率超出限额", result)
                        "IMAGE_FILE_SIZE_TOO_BIG" -> skipResultActivity(false, "图片体积过大", result)
                        "OUT_OF_QUOTA" -> skipResultActivity(false, "调用次数超出限额", result)
                        "NOT_FOUND" -> skipResultActivity(false, "请求路径错误", result)
                        "CORRUPT_IMAGE" -> skipResultActivity(false, "不是图片文件或图片文件已经损坏", result)
                        else -> skipResultActivity(false, "数据源服务服务出错", result)
                    }
                }
            } else {
                // For any top-level code other than 200000, the server's message field is shown as
                // the hint.
                val message = jsonObject.getString("message")
                skipResultActivity(false, message, result)
            }

        } catch (e: JSONException) {
            skipResultActivity(false, e.toString(), result)
        }
    }

    private fun getErrorMsg(cause: String): String {
        // Matching is exact and case-sensitive. Two keys contain a typographic apostrophe, so a
        // reason with a plain apostrophe falls through to the default text.
        return when (cause) {
            "Network error" -> "网络错误"
            "Invalid idcard number" -> "查无此身份证号"
            "Name and idcard number doesn’t match" -> "姓名与身份证号不匹配"
            "Gongan photo doesn’t exist" -> "姓名和身份证号匹配，近照不存在"
            "Gongan service is unavailable temporarily" -> "服务不可用"
            "Invalid name" -> "身份证姓名有误"
            "Gongan service timeout" -> "接口获取超时"
            else -> "认证失败"
        }
    }

    private var m_Dialog: ProgressDialog? = null

    private fun showProgressDialog() {
        // If no dialog exists one is created; a showing dialog is left alone. A dialog that exists
        // but is hidden is dropped and replaced by a new one, and the recursive call creates it at
        // once because the field is null by then.
        if (m_Dialog == null) {
            m_Dialog = ProgressDialog.show(
                this,
                "请等待...",
                "正在校验...", true
            )
        } else if (!m_Dialog!!.isShowing) {
            m_Dialog!!.dismiss()
            m_Dialog = null
            showProgressDialog()
        }
    }

    private fun dismissDialog() {
        // Clearing the field makes the next showProgressDialog create a new dialog.
        m_Dialog?.dismiss()
        m_Dialog = null
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RequestCode_Result) {
            // The result code and data from ResultActivity become this screen's result, so the
            // caller gets the outcome of the whole check.
            setResult(resultCode, data)
            finish()
        }

    }
}
