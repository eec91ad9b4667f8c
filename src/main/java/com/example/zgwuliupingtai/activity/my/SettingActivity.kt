/*
 * Shows the cached avatar and nickname, and lets the user change either one or open the password
 * screen. An avatar change runs in steps: onClick opens the picker, onActivityResult previews the
 * image and resolves its file path, uploadNet uploads the file, and submitAvatar sends the
 * returned URL. Nickname edits are only copied into newName while typing. The overridden finish()
 * submits them when the screen is left. Both server calls end in httpResponse, where sort 1 marks
 * an avatar request and sort 2 a nickname request. Only the nickname request closes the screen
 * there.
 */
package com.example.zgwuliupingtai.activity.my

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.app.lib.constant.RequestCode
import com.app.lib.ui.AbsWhiteActivity
import com.app.lib.utils.FileUtil
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.SpUtils
import com.app.lib.utils.UploadHelper
import com.app.lib.bean.BaseResultBean
import com.blankj.utilcode.util.ToastUtils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.http.HttpRxListener
import com.example.zgwuliupingtai.http.RtRxOkHttp
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : AbsWhiteActivity(), View.OnClickListener, HttpRxListener<BaseResultBean> {

    companion object {
        /**
         * The caller gets RESULT_OK back only if at least one change was accepted by the server.
         */
        fun forward(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SettingActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val mTAG = "SettingActivity"
    // Holds the nickname cached when the screen opened; finish() compares newName against it.
    private var oldName: String = ""
    // Stays empty until the user edits the field, so an untouched field never triggers a nickname
    // request.
    private var newName: String = ""
    // Set in uploadNet and cleared in finally_; onClick checks it so a second image cannot be
    // picked while an upload is pending.
    private var isUploading = false //是否正在上传图片
    private var isNameChanged = false //是否修改了昵称信息

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun main() {


        findViewById<LinearLayout>(R.id.linear_change_avatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_change_password).setOnClickListener(this)

        // An empty cached URL falls back to the bundled default avatar instead of a Glide load.
        val head = SpUtils.getHead(this)
        if (!TextUtils.isEmpty(head)) {
            ImageGlideHelper.glideShowImageWithUrl(
                getActivity(),
                head,
                imgAvatar
            )
        } else {
            imgAvatar.setImageResource(R.drawable.default_avatar)
        }


        oldName = SpUtils.getNickname(this)
        et_nickname.setText(oldName)
        // Puts the cursor after the existing nickname rather than at the start.
        et_nickname.setSelection(et_nickname.length())
        et_nickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Copies the whole current text after every edit, so newName always mirrors the
                // field. If the field is cleared, newName becomes empty and finish() treats that
                // as no change.
                newName = s.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.linear_change_avatar -> {
                // While an upload is in progress, the picker is not opened and a toast is shown
                // instead.
                if (!isUploading) {
                    // 405: request code for picking a single image
                    ImageHelper.openPictureChoosePage(getActivity(), RequestCode.REQUEST_CHOSE_CODE)
                } else {
                    ToastUtils.showLong(R.string.uploading_busy)
                }
            }
            R.id.linear_change_password -> {
                EditPasswordActivity.forward(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's result is handled, and only when it came back with RESULT_OK; a
        // cancelled pick changes nothing.
        if (requestCode == RequestCode.REQUEST_CHOSE_CODE) {
            if (resultCode == RESULT_OK) {
                val uriList = Matisse.obtainResult(data)
                // Only the first selected image is used; the file path is needed because the
                // upload takes a path, not a Uri.
                val path = FileUtil.getRealPath(getActivity(), uriList[0])
                Log.w(mTAG, "path===$path")
                // The preview is shown from the Uri before the path is checked, so it appears even
                // when the upload is then skipped.
                ImageGlideHelper.glideShowImageWithUri(getActivity(), uriList[0], imgAvatar)
                if (path == null) {
                    ToastUtils.showShort(R.string.image_not_exist)
                } else {
                    uploadNet(path)
                }
            }
        }
    }


    /**************************** start  upload image to net **************************/
    private fun uploadNet(path: String) {
        // Set before the asynchronous upload starts, so the picker stays blocked until finally_
        // runs.
        isUploading = true
        UploadHelper.upload(path, object : UploadHelper.OnUploadListener {
            override fun onFailed() {
                super.onFailed()
            }

            override fun onSuccess(url: String) {
                // The new URL is cached locally as soon as the upload succeeds, before the server
                // confirms the profile change.
                SpUtils.saveHead(context, url)
                submitAvatar(url)
            }

            override fun finally_() {
                isUploading = false
            }
        })
    }


    /**
     * 提交头像更改服务器
     * */
    private fun submitAvatar(newAvatarUrl: String?) {
        // TextUtils.isEmpty is true for null too, which is why the non-null assertion below cannot
        // fail once this check passes.
        if (TextUtils.isEmpty(newAvatarUrl)) {
            ToastUtils.showShort(R.string.upload_not_success)
            return
        }
        ToastUtils.showShort("正在保存……")
        val map = mutableMapOf<String, String>()
        map["mobile"] = SpUtils.getPhoneNumber(this)
        map["avatar"] = newAvatarUrl!!
        val call = RtRxOkHttp.apiService.changeUserInfo(map)
        // sort = 1 tags this response as the avatar update; httpResponse then leaves the screen
        // open.
        RtRxOkHttp.instance.request(this, call, this, sort = 1)
    }


    /**
     * 修改昵称请求到服务器
     * */
    private fun getSubmitNickname() {
        ToastUtils.showShort("正在保存……")
        val map = mutableMapOf<String, String>()
        map["mobile"] = SpUtils.getPhoneNumber(this)
        map["nickname"] = newName
        val call = RtRxOkHttp.apiService.changeUserInfo(map)
        // sort = 2 tags this response as the nickname update, which httpResponse uses to close the
        // screen.
        RtRxOkHttp.instance.request(this, call, this, sort = 2)
    }

    /**************************** end   upload image to net **************************/

    /**************************** start  changeUserInfo **************************/

    override fun httpResponse(info: BaseResultBean?, isSuccess: Boolean, sort: Int) {
        // RESULT_OK is set only on success, so the caller refreshes only when the server accepted
        // a change; the nickname is cached locally only then too.
        if (isSuccess) {
            if (sort == 2) SpUtils.saveNickname(context, newName)
            setResult(RESULT_OK)
            ToastUtils.showShort("修改成功")
        }
        // Closes the screen after a nickname request whether it succeeded or not. super.finish()
        // is used because this class's finish() would see newName still differing from oldName and
        // submit again.
        if (sort == 2) {
            super.finish()
        }
    }
    /**************************** end   changeUserInfo**************************/

    override fun finish() {
        // Example: oldName "Tom" and field edited to "Tom2" sends a request and keeps the screen
        // open until the response. Editing back to "Tom", or clearing the field, closes at once.
        if (newName.isNotEmpty() && oldName != newName) {
            isNameChanged = true
            getSubmitNickname()
        } else {
            super.finish()
        }

    }
}
