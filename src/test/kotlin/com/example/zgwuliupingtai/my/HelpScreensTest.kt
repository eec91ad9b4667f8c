/*
 * Opens the feedback, contact-service and mileage screens from a host activity, using their
 * forward calls or a plain intent. It checks the input refusal, what reaches the store, the
 * expanding answers, the dial intent and the page the web view loads.
 */
package com.example.zgwuliupingtai.my

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.my.ContactServiceActivity
import com.example.zgwuliupingtai.activity.my.FeedbackActivity
import com.example.zgwuliupingtai.activity.my.MileageCalculateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** M5: feedback, contact service and the mileage page. */
@RunWith(RobolectricTestRunner::class)
class HelpScreensTest {
    @Test
    fun feedbackRefusesAnEmptyTextAndSubmits() {
        val user = signedIn()
        val screen = host().let { FeedbackActivity.forward(it); next<FeedbackActivity>(it) }
        screen.click(R.id.btnSubmitSuggest)
        assertEquals("请输入您的意见或建议", toast())
        screen.type(R.id.editSuggestContent, "希望多开几条线路")
        // The counter counts characters: the eight typed characters show as 8 against the 200
        // limit.
        assertEquals("8/200", screen.text(R.id.txtContentLength))
        screen.click(R.id.btnSubmitSuggest)
        await { screen.isFinishing }
        assertEquals("已提交", toast())
        // The store records a suggestion as the user id, a colon and the text.
        assertTrue(store().suggestions.contains("${user.id}: 希望多开几条线路"))
    }

    @Test
    fun contactServiceExpandsAnswersAndCallsTheHotLine() {
        val screen = host().let { ContactServiceActivity.forward(it); next<ContactServiceActivity>(it) }
        val list = screen.findViewById<RecyclerView>(R.id.recyclerContactService)
        // Row 0 starts expanded. Opening row 3 collapses it.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.cardAnswer).visibility)
        list.row(3).click(R.id.cardQuestion)
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.cardAnswer).visibility)
        assertEquals(View.VISIBLE, list.row(3).findViewById<View>(R.id.cardAnswer).visibility)
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE)
        // With the permission granted, tapping the open answer and confirming the dialog must
        // start an intent whose data is a tel: address built from the hot_line string.
        list.row(3).click(R.id.cardAnswer)
        latestDialog().click(R.id.dialog_simple_confirm_tv_confirm)
        assertEquals(Uri.parse("tel:" + app().getString(R.string.hot_line)), shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun theMileagePageLoadsTheServersCalculator() {
        val screen = host().let { it.startActivity(Intent(it, MileageCalculateActivity::class.java)); next<MileageCalculateActivity>(it) }
        assertEquals("里程计算", screen.text(R.id.action_tv_title))
        val web = screen.findViewById<WebView>(R.id.mileage_wedview)
        assertEquals("https://app-server.example/api/public/licheng", shadowOf(web).lastLoadedUrl)
        screen.click(R.id.action_img_back)
        assertTrue(screen.isFinishing)
    }
}
