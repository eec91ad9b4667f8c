package com.app.lib.widget

import android.webkit.WebChromeClient

/**
 * WebView 的 WebChromeClient
 */
typealias WebViewChromeClient = WebChromeClient
