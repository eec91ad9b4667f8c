/*
 * Upgrade prompt that shows the new and current version and opens the download URL with
 * ACTION_VIEW when the upgrade button is tapped. The caller must set the versions, the URL and
 * isForceUpgrade before show(). That order matters because onCreate runs on the first show, and
 * both the texts and the cancel flag are read there.
 */
package com.app.lib.widget.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.app.lib.R
import com.blankj.utilcode.util.ToastUtils

class NewVersionDialog (context: Context) : WideCenterDialog(context
        , R.style.DialogBlackBg) {
    var isForceUpgrade = false

    private var newVersion: String? = null
    private var curVersion: String? = null
    private var downloadUrl: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_version)
        // Overrides the setCancelable(false) done inside setContentView, so only a forced upgrade
        // stays non-cancelable.
        setCancelable(!isForceUpgrade)
    }

    override fun initView() {
        findViewById<TextView>(R.id.txtVersionName).text = newVersion
        findViewById<TextView>(R.id.txtCurrentVersion).text =
                context.getString(R.string.dialog_version_current, curVersion)
        findViewById<View>(R.id.btnUpgrade).setOnClickListener {

            // An empty or null URL, and a URL that throws when started, both end in the same error
            // toast.
            if (!TextUtils.isEmpty(downloadUrl)) {
                try {
                    context.startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(downloadUrl)
                            )
                    )
                } catch (e: Exception) {
                    ToastUtils.showShort(R.string.version_download_url_error)
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showShort(R.string.version_download_url_error)
            }
        }
    }

    fun setCurrentVersion(version: String?) {
        curVersion = version
    }

    fun setNewVersion(apk_ver: String?) {
        newVersion = apk_ver
    }

    fun setDownloadUrl(downloadUrl: String?) {
        this.downloadUrl = downloadUrl
    }
}
