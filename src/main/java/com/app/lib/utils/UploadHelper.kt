/*
 * Uploads a local image: it first compresses the image with Luban, then posts the compressed file,
 * or the original if compression fails, to the upload API as the "profile" form field. The reply
 * body is parsed as an ImgBean, and the result goes to an OnUploadListener. On each reply path the
 * listener gets either onSuccess or onFailed, followed by finally_. A compressed temporary copy is
 * deleted once the server has answered.
 */
package com.app.lib.utils

import android.util.Log
import com.app.lib.R
import com.app.lib.bean.ImgBean
import com.app.lib.constant.HttpStatus
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * 图片上传助手
 */
object UploadHelper {
    private const val mTAG = "UploadHelper"

    /**
     * 上传图片
     *
     * @param path     图片本地地址
     * @param listener 图片上传回调
     */
    fun upload(path: String, listener: OnUploadListener) {
        // The toast appears before compression starts, so it covers both the compression and the
        // upload time.
        ToastUtils.showLong(R.string.uploading)
        // Both compression outcomes share this lambda, so the compressed file and the original
        // file go through the same request and reply handling. Tagging the request with the
        // UploadHelper object lets OkGo cancel it by that tag.
        val uploadImage = { imageFile: File ->
            OkGo.post<String>(CommonUtils.getUploadApi()).tag(UploadHelper)
                .params("profile", imageFile)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        // A file whose absolute path equals path is the caller's own image, so it
                        // is kept. Any other file is the compressed copy and is removed.
                        if (imageFile.absolutePath != path) {
                            if (imageFile.delete()) Log.i(
                                mTAG,
                                "删除了临时文件：" + imageFile.absolutePath
                            )
                        }
                        // An empty body or one that is not valid JSON gives no bean, and ends as
                        // a failed upload below.
                        val bean: ImgBean? = try {
                            Gson().fromJson(response.body(), ImgBean::class.java)
                        } catch (e: JsonSyntaxException) {
                            null
                        }
                        // Success needs both code 200 and a non-null data.url. A 200 reply without
                        // a url falls through to the generic failure toast and onFailed.
                        if (bean != null && bean.code == HttpStatus.SC_OK) {
                            val url = bean.data?.url
                            if (url != null) {
                                // The server returns a relative url, and getUploadedFullUrl turns
                                // it into the full address that the listener receives.
                                listener.onSuccess(CommonUtils.getUploadedFullUrl(url))
                                listener.finally_()
                                // Returning here skips the onFailed call below, so finally_ runs
                                // only once.
                                return
                            }
                            ToastUtils.showShort(R.string.upload_failed)
                        } else {
                            // For non-200 codes the server's own message is shown in place of the
                            // generic failure text, which a reply with no bean gets.
                            ToastUtils.showShort(bean?.message ?: Utils.getApp().getString(R.string.upload_failed))
                        }
                        // This is reached on a parse failure, a non-200 code or a missing url.
                        listener.onFailed()
                        listener.finally_()
                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                        if (imageFile.absolutePath != path) {
                            if (imageFile.delete()) Log.i(
                                mTAG,
                                "删除了临时文件：" + imageFile.absolutePath
                            )
                        }
                        // Only the generic text is shown to the user; the error message goes to
                        // the log.
                        ToastUtils.showShort(R.string.upload_failed)
                        Log.w(mTAG, "图片上传失败：" + response.message())
                        listener.onFailed()
                        listener.finally_()
                    }
                })
        }
        // setFocusAlpha(true) keeps the image's alpha channel during compression.
        Luban.with(Utils.getApp()).load(path)
            .setFocusAlpha(true)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    uploadImage.invoke(file)
                }

                override fun onError(e: Throwable) {
                    Log.w(mTAG, "压缩错误，使用原图上传：" + e.message)
                    // When compression fails, the original file is uploaded, and the check above
                    // leaves it undeleted.
                    uploadImage.invoke(File(path))
                }

                override fun onStart() {}
            }).launch()
    }

    /**
     * 图片上传回调
     */
    interface OnUploadListener {
        /**
         * 上传成功
         * @param url 上传后的图片地址
         */
        fun onSuccess(url: String)

        /**
         * 上传失败
         */
        fun onFailed() {}

        /**
         * 上传结束后调用
         */
        fun finally_()
    }
}
