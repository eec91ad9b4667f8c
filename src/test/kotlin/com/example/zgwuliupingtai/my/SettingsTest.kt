package com.example.zgwuliupingtai.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.app.lib.utils.SpUtils
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.my.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/** M4: settings: a new avatar (pick, compress, upload, change-info) and the nickname saved on leaving. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun settings() = host().let { SettingActivity.forward(it, 1); next<SettingActivity>(it) }

    @Test
    fun aPickedAvatarIsUploadedAndSaved() {
        val user = signedIn()
        val screen = settings()
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        screen.click(R.id.linear_change_avatar)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = File(screen.cacheDir, "avatar.png").apply {
            writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC"))
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        await(15000) { toast() == "修改成功" }
        assertTrue(user.avatar.startsWith("https://app-server.example/"))
        assertTrue(store().files.keys.any { user.avatar.endsWith(it) })
        assertEquals(user.avatar, SpUtils.getHead(app()))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun theNicknameIsSavedOnLeaving() {
        val user = signedIn()
        val screen = settings()
        screen.type(R.id.et_nickname, "王老板")
        // the title's back arrow (Robolectric's onBackPressed bypasses an overridden finish); the reply comes on the looper
        screen.findViewById<View>(R.id.easy_iv_back).performClick()
        assertFalse(screen.isFinishing)
        await { screen.isFinishing }
        assertEquals("王老板", user.nickname)
        assertEquals("王老板", SpUtils.getNickname(app()))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
