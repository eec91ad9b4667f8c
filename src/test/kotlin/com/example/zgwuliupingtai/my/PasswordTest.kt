/*
 * Covers forgot password, opened from a host activity, and change password, reached through
 * settings. The two screens share field ids, and EditPasswordActivity is used as a
 * ForgetPasswordActivity, so the one code helper serves both. code taps the code button, waits for
 * the first countdown label with the button disabled, and returns the code the store keeps for the
 * phone, which the tests type back in. Results are read from toasts and from the user record.
 */
package com.example.zgwuliupingtai.my

import android.view.View
import android.widget.TextView
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.login.ForgetPasswordActivity
import com.example.zgwuliupingtai.activity.my.EditPasswordActivity
import com.example.zgwuliupingtai.activity.my.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** S4: forgot password (from sign-in) and change password (from settings). */
@RunWith(RobolectricTestRunner::class)
class PasswordTest {

    /** Asks for a verify code and waits for the countdown; returns the code the server keeps. */
    private fun ForgetPasswordActivity.code(mobile: String): String {
        click(R.id.forget_btn_code)
        await { text(R.id.forget_btn_code) == "60秒" }
        assertFalse(findViewById<TextView>(R.id.forget_btn_code).isEnabled)
        return store().verifyCode(mobile)
    }

    @Test
    fun forgotPasswordRefusesMissingOrDifferingFieldsThenChangesIt() {
        val user = signedIn()
        val screen = host().let { ForgetPasswordActivity.forward(it); next<ForgetPasswordActivity>(it) }
        // Each missing field is refused in turn: the phone (also for the code button), the code,
        // the new password, then a repeat that differs.
        screen.click(R.id.forget_bt_determine)
        assertEquals("请输入手机号", toast())
        screen.click(R.id.forget_btn_code)
        assertEquals("请输入手机号", toast())
        screen.type(R.id.edit_phone, user.mobile)
        val code = screen.code(user.mobile)
        screen.click(R.id.forget_bt_determine)
        assertEquals("请输入验证码", toast())
        screen.type(R.id.edit_code, code)
        screen.click(R.id.forget_bt_determine)
        assertEquals("请输入新密码", toast())
        screen.type(R.id.edit_pwd, "654321")
        screen.type(R.id.edit_pwds, "654320")
        screen.click(R.id.forget_bt_determine)
        assertEquals("两次输入的密码不一致", toast())
        screen.type(R.id.edit_pwds, "654321")
        screen.click(R.id.forget_bt_determine)
        await { screen.isFinishing }
        assertEquals("密码修改成功", toast())
        // user is read again after the change, so the test relies on it being the store's live
        // record.
        assertEquals("654321", user.password)

        // The countdown keeps running on the looper after the screen finishes. 60 s of idling
        // brings back the retry label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals("重新获取", screen.text(R.id.forget_btn_code))
    }

    @Test
    fun changePasswordFromSettingsUsesTheSignedInPhone() {
        val user = signedIn()
        val settings = host().let { SettingActivity.forward(it, 1); next<SettingActivity>(it) }
        settings.click(R.id.linear_change_password)
        val screen = next<EditPasswordActivity>(settings)
        // Opened from settings, the phone row is hidden, and code works for the signed-in phone
        // without one being typed.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.linearPhoneNumber).visibility)
        assertEquals("确认修改", screen.text(R.id.forget_bt_determine))
        screen.type(R.id.edit_code, screen.code(user.mobile))
        screen.type(R.id.edit_pwd, "abcdef")
        screen.type(R.id.edit_pwds, "abcdef")
        screen.click(R.id.forget_bt_determine)
        await { screen.isFinishing }
        assertEquals("abcdef", user.password)
    }
}
