/*
 * Walks the start, sign-in, register and identity-check screens under Robolectric, with taps and
 * typing done through shared helpers and results read from started intents, toasts, dialogs and
 * SpUtils. Timed behaviour is stepped by idling the main looper by exact amounts, apart from one
 * real sleep the identity screen needs. Registration is split in two: register opens the screen
 * from sign-in, and fill completes its form and returns the identity-check intent. The tests then
 * either answer that intent directly with receiveResult or open and drive it.
 */
package com.example.zgwuliupingtai.login

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Button
import cn.jpush.android.api.JPushInterface
import com.app.lib.ui.IdentityAuthenticationActivity
import com.app.lib.ui.LivenessActivity
import com.app.lib.utils.SpUtils
import com.chuanglan.cllc.CLLCSDKManager
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.login.RegisterActivity
import com.example.zgwuliupingtai.activity.login.SignInActivity
import com.example.zgwuliupingtai.activity.login.StartPageActivityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** S1 start, S2 sign in (with its permission request), S3 register, L2 identity check and liveness. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun launcherOpensSignInWithoutAStoredLoginAndHomeWithOne() {
        // Run once before signedIn and once after, so the same launcher timing is checked without
        // and with a stored login.
        fun opened(): String {
            val launcher = open(StartPageActivityActivity::class.java, Intent())
            // At 900 ms nothing may have started yet. The next 100 ms must bring both the start
            // and the launcher's own finish, which puts its delay between 900 ms and 1 s.
            ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
            assertNull(shadowOf(launcher).nextStartedActivity)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            assertTrue(launcher.isFinishing)
            return shadowOf(launcher).nextStartedActivity.component!!.className
        }
        assertEquals(SignInActivity::class.java.name, opened())
        signedIn()
        assertEquals(MainActivity::class.java.name, opened())
    }

    @Test
    fun launcherLeftWithinItsDelayStartsNothingUntilItReturnsAndThenOnce() {
        val launcher = Robolectric.buildActivity(StartPageActivityActivity::class.java).setup()
        // Pausing and stopping halfway through the delay, then idling past it, checks that the
        // pending start waits while the screen is away.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        launcher.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(shadowOf(launcher.get()).nextStartedActivity)
        // After the return, exactly one start must appear. The second nextStartedActivity being
        // null rules out a duplicate left from the first run.
        launcher.restart().resume()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(SignInActivity::class.java.name, shadowOf(launcher.get()).nextStartedActivity.component!!.className)
        assertNull(shadowOf(launcher.get()).nextStartedActivity)
    }

    @Test
    fun signInRefusesEmptyFieldsThenStoresTheLoginAndOpensHomeAndBackExits() {
        val mobile = newMobile()
        val uid = store().addUser(mobile, "123456", "货主")
        val signIn = launch()
        // The permission the screen asked for on launch. Denying it brings up a dialog whose
        // positive button leads to the app's settings page.
        val asked = shadowOf(signIn).lastRequestedPermission
        signIn.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Other starts may be queued ahead of the settings intent, so the whole queue is drained
        // and searched.
        assertTrue(generateSequence { shadowOf(signIn).nextStartedActivity }.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })

        signIn.click(R.id.signin_bt_signin)
        assertEquals("请输入手机号", toast())
        signIn.type(R.id.signin_et_phone, mobile)
        signIn.click(R.id.signin_bt_signin)
        assertEquals("请输入密码", toast())
        signIn.type(R.id.signin_et_pass, "654321")
        signIn.click(R.id.signin_bt_signin)
        // The wrong password is refused by the server, and the button is left enabled for another
        // try.
        await { toast() == "用户名或密码错误" }
        assertTrue(signIn.findViewById<Button>(R.id.signin_bt_signin).isEnabled)

        signIn.type(R.id.signin_et_pass, "123456")
        signIn.click(R.id.signin_bt_signin)
        // A good login finishes the screen. The checks below read what it stored: id, phone,
        // nickname, a token the store maps to the user, and a push alias equal to the id.
        await { signIn.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(signIn).nextStartedActivity.component!!.className)
        assertEquals(uid, SpUtils.getIntId(app()))
        assertEquals(mobile, SpUtils.getPhoneNumber(app()))
        assertEquals("货主", SpUtils.getNickname(app()))
        assertEquals(uid, store().tokens[SpUtils.getToken(app())])
        assertEquals(uid.toString(), JPushInterface.getAlias())

        val again = open(SignInActivity::class.java, Intent())
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    @Test
    fun aSavedPasswordIsNotKeptAsPlainText() {
        // Every value in the androidOne preferences is compared with the raw password, so any
        // stored form other than the plain text passes.
        SpUtils.savePassWord(app(), "123456")
        assertFalse(app().getSharedPreferences("androidOne", 0).all.values.contains("123456"))
    }

    private fun register(): Activity = launch().let { it.click(R.id.signin_tv_register); next<RegisterActivity>(it) }

    /** Fills register's form and goes on; returns the identity check it starts. */
    private fun fill(register: Activity, mobile: String, code: String): Intent {
        register.type(R.id.register_et_phone_number, mobile)
        register.type(R.id.registwe_et_a, code)
        register.type(R.id.signin_et_pass, "123456")
        // The repeat first differs by one digit, so the mismatch toast is checked before the
        // matching value lets the form go on.
        register.type(R.id.signin_et_pass_reinput, "1234567")
        register.click(R.id.register_btn_go)
        assertEquals("两次输入的密码不一致", toast())
        register.type(R.id.signin_et_pass_reinput, "123456")
        register.click(R.id.register_btn_go)
        // The identity check is started for a result. Its intent is the key later used to hand a
        // result back to register.
        val check = shadowOf(register).nextStartedActivityForResult
        assertEquals(IdentityAuthenticationActivity::class.java.name, check.intent.component!!.className)
        return check.intent
    }

    @Test
    fun registerSendsACodeWithItsCountdownThenRegistersLogsInAndOpensHome() {
        val mobile = newMobile()
        val register = register()
        // A code request with no phone is refused. With a phone entered, the button turns disabled
        // showing 60秒, and 60 s of looper time runs the whole countdown out.
        register.click(R.id.register_btn_get_captcha)
        assertEquals("请输入手机号", toast())
        register.type(R.id.register_et_phone_number, mobile)
        register.click(R.id.register_btn_get_captcha)
        val button = register.findViewById<Button>(R.id.register_btn_get_captcha)
        await { !button.isEnabled }
        assertEquals("60秒", button.text)
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals("重新获取", button.text)
        assertTrue(button.isEnabled)

        // The code the store issued for this phone, read back so that it passes the server's
        // check.
        val check = fill(register, mobile, store().verifyCode(mobile))
        // the identity screen's result, as it hands it back after a verified liveness run
        shadowOf(register).receiveResult(check, Activity.RESULT_OK,
            Intent().putExtra("isAuthSuccess", true).putExtra("name", "张三").putExtra("cardNo", "110101199003070011"))
        await { register.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        val user = store().users[SpUtils.getIntId(app())]!!
        assertEquals(mobile, user.mobile)
        assertEquals("张三", user.realname)
        assertEquals(user.id.toString(), JPushInterface.getAlias())
    }

    @Test
    fun identityCheckStopsAtTheHiddenNamePatternAndLivenessAnswersNotVerified() {
        val register = register()
        // Any code reaches the identity check here, since fill only needs the check to start.
        val check = fill(register, newMobile(), "000000")
        val identity = open(check)
        identity.click(R.id.btn_import)
        assertEquals(identity.getString(R.string.input_empty), toast())
        // Granted ahead of the second press so that press reaches the name check.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        identity.type(R.id.iddentity_et_name, "张三")
        identity.type(R.id.iddentity_et_card_no, "110101199003070011")
        Thread.sleep(1001) // the screen ignores a second press within a second
        identity.click(R.id.btn_import)
        // the name check's pattern is a hidden (empty) string: registration stops here
        assertEquals("身份证姓名不正确", toast())

        // liveness as the identity screen starts it: the stand-in answers "not verified"
        val liveness = open(Intent(app(), LivenessActivity::class.java)
            .putExtra(LivenessActivity.EXTRA_MOTION_SEQUENCE, "MOUTH YAW").putExtra("name", "张三").putExtra("cardNo", "110101199003070011"))
        // Idling lets the liveness screen start its result screen, which shows the not-verified
        // message.
        ShadowLooper.idleMainLooper()
        val resultStart = shadowOf(liveness).nextStartedActivityForResult
        val result = open(resultStart.intent)
        assertEquals(CLLCSDKManager.NOT_VERIFIED_MESSAGE, result.text(R.id.tv_r))
        result.click(R.id.bt_close)
        // Results are passed back by hand, from the result screen to liveness and from liveness to
        // register, because Robolectric does not route them between activities.
        shadowOf(liveness).receiveResult(resultStart.intent, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        assertTrue(liveness.isFinishing)
        // A failed identity result must make register start the identity check again instead of
        // going on.
        shadowOf(register).receiveResult(check, shadowOf(liveness).resultCode, shadowOf(liveness).resultIntent)
        assertEquals(IdentityAuthenticationActivity::class.java.name,
            shadowOf(register).nextStartedActivityForResult.intent.component!!.className)
        register.click(R.id.signin_tv_login)
        assertTrue(register.isFinishing)
    }
}
