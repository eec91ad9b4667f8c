/*
 * Shows a server-hosted mileage calculator page. initView sets the layout, back button and title
 * and binds the WebView. initData turns on JavaScript and loads a path under the app's base URL.
 * webView is lateinit, so initData depends on initView having run first.
 */
package com.example.zgwuliupingtai.activity.my

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.app.lib.ui.BaseActivity
import com.app.lib.utils.CommonUtils
import com.example.zgwuliupingtai.R

/**
 * 里程计算
 */
class MileageCalculateActivity : BaseActivity() {
	private lateinit var webView: WebView

	override fun initView() {
		setContentView(R.layout.activity_mileage_calculate)
		findViewById<View>(R.id.action_img_back).setOnClickListener {
			finish()
		}
		(findViewById(R.id.action_tv_title) as TextView).text = "里程计算"

		webView = findViewById(R.id.mileage_wedview) as WebView
	}

	override fun initData() {
		webView.getSettings().setJavaScriptEnabled(true) //这里是开启javaScript
		// A plain WebViewClient keeps page navigation inside this WebView instead of opening an
		// outside browser.
		webView.setWebViewClient(WebViewClient());
		webView.loadUrl(CommonUtils.getBaseUrl() + "public/licheng") //这里就是需要加载的页面
	}

}
