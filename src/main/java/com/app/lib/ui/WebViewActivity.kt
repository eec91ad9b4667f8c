/*
 * Shows a web page inside the app under a header title, with a back control that closes the
 * screen. Callers start it through forward, which packs the url and title into intent extras;
 * onCreate reads them back and loads the page only when a url is present.
 */
package com.app.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.app.lib.R
import com.app.lib.widget.WebViewChromeClient
import com.blankj.utilcode.util.ToastUtils

class WebViewActivity :BackFinishActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        setContentView(R.layout.activity_web_view)

        findViewById<View>(R.id.tranorder_rl_back).setOnClickListener {
            finish()
        }
        val tvTitle = findViewById<TextView>(R.id.header_tv_title)
        val webView = findViewById<WebView>(R.id.webView)
        // With no url extra the title is still set, but the WebView stays empty and no toast
        // appears.
        intent?.let {
            val url = it.getStringExtra("url")
            tvTitle.text = it.getStringExtra("title")
            url?.let {
                ToastUtils.showShort("加载中…")
                val settings = webView.settings
                // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
                settings.javaScriptEnabled = true

                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to an external browser.
                webView.webViewClient = WebViewClient()
                webView.webChromeClient = WebViewChromeClient()
                webView.loadUrl(it)
            }
        }

    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun forward(context: Context, url: String?, title: String? = null) {
            // These extra keys must match the ones onCreate reads; @JvmOverloads also gives Java
            // callers a form with title left null.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
