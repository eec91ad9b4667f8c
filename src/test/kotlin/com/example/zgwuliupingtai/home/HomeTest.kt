/*
 * Covers the home screen, my page, the invite code dialog and log out, each test starting from a
 * signed-in user and most from launch(), so the launcher and its delay run as on a device.
 * Assertions read both the views and the Store (orders, apk version, users, tokens) and the login
 * SpUtils saved. Screens a tap starts are checked by class name from the shadow's next started
 * intent without being opened, except where a test goes on inside them.
 */
package com.example.zgwuliupingtai.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.utils.SpUtils
import com.app.lib.utils.VersionUtil
import com.app.lib.widget.dialog.NewVersionDialog
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.login.SignInActivity
import com.example.zgwuliupingtai.activity.my.MyPageActivity
import com.example.zgwuliupingtai.base.MyApplication
import com.example.zgwuliupingtai.dialog.InviteCodeDialog
import com.example.zgwuliupingtai.view.CustomTextSwitcher
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Store

/** S5 home, M1 my page, M2 invite code, M3 log out. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Each call takes the next started intent off the queue, so every click checked with it must
     * start one screen.
     */
    private fun started(from: android.app.Activity): String = shadowOf(from).nextStartedActivity.component!!.className

    /** Opens my page from home's avatar. */
    private fun myPage() = launch().let { it.click(R.id.imgAvatar); next<MyPageActivity>(it) }

    @Test
    fun homeShowsTickerUpgradeGuideBannerAndQuickOrderOpensMyPageAndExitsOnSecondBack() {
        // Only a TO_CONFIRM order is seeded before the ticker lines are awaited.
        store().addOrder(signedIn().id, Store.TO_CONFIRM)
        // Version 99.0.0 is above the app's, so home shows the upgrade dialog; with this second
        // argument as 1 the dialog is checked not cancelable.
        store().setApkVersion("99.0.0", 1, "http://app-server.example/app.apk")
        val home = launch() as MainActivity
        val ticker = home.findViewById<CustomTextSwitcher>(R.id.tvDownUpTextSwitcher)
        // the switcher's text view that shows the latest line (read by child: Robolectric's SDK 35 mixes up which one is shown)
        await { (0..1).any { (ticker.getChildAt(it) as TextView).text.startsWith("张三先生，刚发往了一件至") } }
        // The dialog only appears after the version reply, hence the wait.
        await { ShadowDialog.getShownDialogs().any { it is NewVersionDialog } }
        val upgrade = ShadowDialog.getShownDialogs().first { it is NewVersionDialog }
        assertFalse(shadowOf(upgrade).isCancelable)
        assertEquals("99.0.0", upgrade.findViewById<TextView>(R.id.txtVersionName).text)
        upgrade.findViewById<View>(R.id.btnUpgrade).performClick()
        // Upgrading starts a view of the apk URL from the store.
        assertEquals("http://app-server.example/app.apk", shadowOf(app()).nextStartedActivity.dataString)
        upgrade.dismiss()

        // Tapping the guide removes its fragment and records it as shown.
        home.click(R.id.imgGuide)
        assertNull(home.supportFragmentManager.findFragmentByTag("GuideFragment"))
        assertTrue(SpUtils.getGuideShown(app()))
        // The banner fills with three pages only after its reply.
        await { home.findViewById<Banner<*, *>>(R.id.banner).realCount == 3 }
        assertNotNull(home.findViewById<View>(R.id.btnMakeOrder))

        home.click(R.id.imgAvatar)
        assertEquals(MyPageActivity::class.java.name, started(home))
        // The first back only toasts the exit hint; the second finishes home.
        home.onBackPressed()
        assertEquals(home.getString(R.string.main_click_next_exit), toast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun versionsAreComparedPartByPart() {
        signedIn()
        // A newer version is stored so home runs its version check before isLatest is called.
        store().setApkVersion("2.0", 0, "http://app-server.example/app.apk") // the app is 1.0.0
        val home = launch()
        await { ShadowDialog.getShownDialogs().any { it is NewVersionDialog } }
        // Passes when parts are compared as numbers from the left: the app's 1 beats 0 in the
        // first part, so 12 is never reached.
        assertTrue(VersionUtil.isLatest(home, "0.12.0"))
    }

    @Test
    fun homeLeavesTheForegroundWhenPausedAndFinishAllClosesIt() {
        signedIn()
        // Built directly instead of launched, so isForeground follows only this activity's resume
        // and pause.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(MainActivity.isForeground)
        home.pause()
        assertFalse(MainActivity.isForeground)
        // finishAllActivity reaches home through MyApplication's instance.
        MyApplication.instance.finishAllActivity()
        assertTrue(home.get().isFinishing)
    }

    @Test
    fun theGuideIsRestoredAfterARecreationAndStillCloses() {
        signedIn()
        // The guide fragment restored by recreate must still be removed by its tap.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        home.click(R.id.imgGuide)
        assertNull(home.supportFragmentManager.findFragmentByTag("GuideFragment"))
    }

    @Test
    fun myPageShowsProfileAndCountsAndEachRowOpensItsScreen() {
        val uid = signedIn().id
        // Two TO_PAY orders show as the count "2" on the second order type.
        repeat(2) { store().addOrder(uid, Store.TO_PAY) }
        SpUtils.saveHead(app(), "http://app-server.example/storage/banner/1.png")
        val page = myPage()
        await { page.text(R.id.txtUsername) == "货主" }
        assertEquals(page.getString(R.string.my_page_tel, SpUtils.getPhoneNumber(app())), page.text(R.id.txtTelephone))
        val types = page.findViewById<RecyclerView>(R.id.recycler_order_type)
        await { types.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.txtOrderStatusCount)?.text == "2" }

        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val orders = shadowOf(page).nextStartedActivity
        assertEquals("com.example.zgwuliupingtai.activity.order.OrderListActivity", orders.component!!.className)
        // The second type passes index 2 to the order list.
        assertEquals(2, orders.getIntExtra("index", 0))
        mapOf(
            R.id.linear_orders to "activity.order.OrderListActivity", R.id.btnSetting to "activity.my.SettingActivity",
            R.id.linear_feedback to "activity.my.FeedbackActivity", R.id.linear_mileage_calc to "activity.my.MileageCalculateActivity",
            R.id.linear_service_phone to "activity.my.ContactServiceActivity", R.id.imgAvatar to "ReviewImageActivity"
        ).forEach { (row, screen) ->
            page.click(row)
            // The screen suffix is the failure message, naming the row that opened the wrong
            // screen.
            assertTrue(screen, started(page).endsWith(screen))
        }
    }

    @Test
    fun inviteCodeIsSavedOnceAndThenShowsReadOnly() {
        val uid = signedIn().id
        val page = myPage()
        page.click(R.id.linear_invite_code)
        val dialog = latestDialog() as InviteCodeDialog
        // Confirming an empty code is refused with a toast.
        dialog.click(R.id.tv_confirm)
        assertEquals("请输入邀请码", toast())
        dialog.findViewById<EditText>(R.id.editInviteCode).setText("A1001")
        dialog.click(R.id.tv_confirm)
        await { toast() == "邀请码已保存" }
        // The saved code is stored on the user.
        assertEquals("A1001", store().users[uid]!!.code)

        // A fresh my page loads the saved code into SpUtils; after that the dialog shows it
        // read-only.
        val again = myPage()
        await { SpUtils.getInvitationCode(app()) == "A1001" }
        again.click(R.id.linear_invite_code)
        val shown = latestDialog()
        assertFalse(shown.findViewById<EditText>(R.id.editInviteCode).isEnabled)
        assertEquals("A1001", shown.findViewById<EditText>(R.id.editInviteCode).text.toString())
    }

    @Test
    fun logOutAfterConfirmingClearsTheLoginAndLeavesOnlySignIn() {
        val uid = signedIn().id
        val home = launch()
        home.click(R.id.imgAvatar)
        val page = next<MyPageActivity>(home)
        page.click(R.id.btnExit)
        latestDialog().click(R.id.dialog_simple_confirm_tv_confirm)
        await { page.isFinishing }
        assertEquals("已退出登录", toast())
        // Log out clears the saved id and token locally and removes the user's token on the
        // server.
        assertEquals(0, SpUtils.getIntId(app()))
        assertEquals("", SpUtils.getToken(app()))
        assertFalse(store().tokens.containsValue(uid))
        // next casts to SignInActivity, so this fails unless log out started sign-in.
        next<SignInActivity>(page)
        // Home is finished too, leaving only sign-in.
        assertTrue(home.isFinishing)
    }
}
