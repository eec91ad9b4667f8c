/*
 * Shows a bottom-up dialog with a given title and a server web page for the agreement picked by
 * id. Pressing the confirm button tells the listener and then closes the dialog. Touches outside
 * the dialog do not cancel it.
 */
package com.app.lib.dialog

import android.content.Context
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import com.app.lib.R
import com.app.lib.utils.CommonUtils
import com.app.lib.widget.dialog.BottomUpDialog

class AgreementDialog(
    context: Context,
    private val title: String,
    private val id: Int,
    private val listener: OnAgreementListener
) : BottomUpDialog(context) {

    /**
     * Called once per confirm press, before the dialog is dismissed.
     */
    interface OnAgreementListener {
        fun onAgreed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        val txtAgreementTitle = findViewById<TextView>(R.id.txtAgreementTitle)
        txtAgreementTitle.text = title
    }

    override fun initData() {
        super.initData()

        // The listener runs first, so its work happens while the dialog is still showing.
        findViewById<ImageButton>(R.id.btnConfirmAgreement).setOnClickListener {
            listener.onAgreed()
            dismiss()
        }

        findViewById<WebView>(R.id.webViewAgreement).apply {
            // Setting a WebViewClient keeps link clicks inside this WebView instead of handing
            // them to a browser app.
            settings.javaScriptEnabled = true
            webChromeClient = WebChromeClient()
            webViewClient = WebViewClient()

            // The server expects a 1-based agreement id
            val url = CommonUtils.getBaseUrl() + "public/get-agreement?aid=" + (this@AgreementDialog.id + 1)
            // View.post waits until the view is attached before loading, so for id 0 the request
            // ends in aid=1.
            post {
                loadUrl(url)
            }
        }
    }
}
