/*
 * Drives the settings screen opened from a host activity. A picked avatar is sent off and saved,
 * and the typed nickname is sent when the back arrow is tapped. The avatar tests answer the
 * content chooser by hand with a file Uri from picked. One test puts a JDK HttpServer in
 * StubServer's place on the same port, answering 200 with no body. It clears OkGo's connection
 * pool after each switch so that no kept-alive connection reaches the wrong server, and finally
 * brings StubServer back.
 */
package com.example.zgwuliupingtai.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.app.lib.utils.ImageHelper
import com.app.lib.utils.SpUtils
import com.example.zgwuliupingtai.*
import com.example.zgwuliupingtai.activity.my.SettingActivity
import com.lzy.okgo.OkGo
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

/** M4: settings: a new avatar (pick, compress, upload, change-info) and the nickname saved on leaving. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun settings() = host().let { SettingActivity.forward(it, 1); next<SettingActivity>(it) }

    /** The picker's answer: a one-pixel PNG. */
    private fun picked(screen: Activity) = Intent().setData(Uri.fromFile(File(screen.cacheDir, "avatar.png").apply {
        // Rewritten in the screen's cache dir on each call and returned as a file Uri in the
        // intent's data.
        writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC"))
    }))

    @Test
    fun aPickedAvatarIsUploadedAndSaved() {
        val user = signedIn()
        val screen = settings()
        // Granted before the tap so that the tap goes straight to the content chooser, which the
        // action check confirms.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        screen.click(R.id.linear_change_avatar)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked(screen))
        // Compressing and uploading take longer, so the wait gets a larger bound.
        await(15000) { toast() == "修改成功" }
        assertTrue(user.avatar.startsWith("https://app-server.example/"))
        // The saved avatar must end with the key of a file the store received, and SpUtils must
        // hold the same address.
        assertTrue(store().files.keys.any { user.avatar.endsWith(it) })
        assertEquals(user.avatar, SpUtils.getHead(app()))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun anUploadAnsweredWithAnEmptyBodyFailsAndTheAvatarCanBePickedAgain() {
        signedIn()
        val screen = settings()
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        screen.click(R.id.linear_change_avatar)
        val pick = shadowOf(screen).nextStartedActivityForResult
        // the upload meets a server that answers 200 with an empty body
        val port = TestServer.port
        StubServer.stop()
        // retry covers the port still being held just after the stop. A backlog of 0 leaves the
        // system default.
        val empty = retry { HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0) }
        // The body is read before replying. A length of -1 in sendResponseHeaders sends the 200
        // with no body at all.
        empty.createContext("/") { it.requestBody.readBytes(); it.sendResponseHeaders(200, -1); it.close() }
        empty.start()
        // Pooled connections still lead to the stopped StubServer. Evicting them makes the upload
        // open a fresh connection to this server.
        OkGo.getInstance().okHttpClient.connectionPool().evictAll()
        try {
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked(screen))
            await(15000) { toast() == "上传失败" }
        } finally {
            empty.stop(0)
            retry { StubServer.start(port) }
            OkGo.getInstance().okHttpClient.connectionPool().evictAll()
        }
        // After the failed upload, a second tap must start the chooser again.
        screen.click(R.id.linear_change_avatar)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun theFragmentPickerAsksForTheCameraItsCaptureUses() {
        signedIn()
        val screen = settings()
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A headless fragment added with commitNow, so it is attached before the picker starts
        // from it.
        val fragment = Fragment().also { screen.supportFragmentManager.beginTransaction().add(it, "pick").commitNow() }
        ImageHelper.openPictureChoosePage(fragment, 405)
        // Only the camera permission was withheld, so it must appear in the request the picker
        // makes.
        assertTrue(Manifest.permission.CAMERA in shadowOf(screen).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun theNicknameIsSavedOnLeaving() {
        val user = signedIn()
        val screen = settings()
        screen.type(R.id.et_nickname, "王老板")
        // the title's back arrow (Robolectric's onBackPressed bypasses an overridden finish); the reply comes on the looper
        screen.findViewById<View>(R.id.easy_iv_back).performClick()
        // The tap alone does not finish the screen. It finishes once the change-info reply has
        // been handled.
        assertFalse(screen.isFinishing)
        await { screen.isFinishing }
        assertEquals("王老板", user.nickname)
        assertEquals("王老板", SpUtils.getNickname(app()))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aNicknameTheServerRefusesIsNotKeptAndIsSentAgainNextTime() {
        val user = signedIn()
        val screen = settings()
        screen.type(R.id.et_nickname, "王老板")
        user.mobile = newMobile() // the server no longer knows the stored phone: change-info fails
        screen.findViewById<View>(R.id.easy_iv_back).performClick()
        await { screen.isFinishing }
        // The refused nickname is kept neither by the server nor in SpUtils, and a new settings
        // screen shows the old one again.
        assertEquals("货主", user.nickname)
        assertEquals("货主", SpUtils.getNickname(app()))
        assertEquals("货主", settings().text(R.id.et_nickname))
    }
}
