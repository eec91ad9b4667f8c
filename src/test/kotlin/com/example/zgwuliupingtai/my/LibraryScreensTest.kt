/*
 * Starts the gallery and the web screen through their static starters from a host activity. It
 * checks the page indicator, the hiding bar, the title, the loaded address, the loading toast and
 * each back button.
 */
package com.example.zgwuliupingtai.my

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.app.lib.ui.MultiPicViewActivity
import com.app.lib.ui.WebViewActivity
import com.example.zgwuliupingtai.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** L1: the picture gallery and the web page, started through their own openActivity / forward (no caller). */
@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest {

    @Test
    fun theGalleryPagesThroughThePicturesAndATapHidesItsBar() {
        val pics = arrayListOf(1, 2, 3).mapTo(ArrayList()) { "http://app-server.example/storage/banner/$it.png" }
        // The start index is zero-based: index 1 of three pictures shows as 2/3.
        val screen = host().let { MultiPicViewActivity.openActivity(it, pics, 1); next<MultiPicViewActivity>(it) }
        assertEquals("2/3", screen.text(R.id.tv_indicator))
        val pager = screen.findViewById<ViewGroup>(R.id.vp_image)
        // A tap on the pager's first child hides the top bar. A second of looper time lets work
        // posted by the tap run before the bar is read.
        pager.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_top_bar).visibility)
        screen.click(R.id.btn_back)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theWebPageLoadsItsAddressUnderItsTitle() {
        val url = "http://app-server.example/api/public/get-agreement?aid=1"
        val screen = host().let { WebViewActivity.forward(it, url, "物流服务协议"); next<WebViewActivity>(it) }
        assertEquals("物流服务协议", screen.text(R.id.header_tv_title))
        assertEquals(url, shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The loading toast must be the latest one once the screen is up.
        assertEquals("加载中…", toast())
        screen.click(R.id.tranorder_rl_back)
        assertTrue(screen.isFinishing)
    }
}
