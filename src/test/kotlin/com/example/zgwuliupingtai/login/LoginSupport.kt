package com.example.zgwuliupingtai.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.TestServer
import com.example.zgwuliupingtai.activity.login.StartPageActivityActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

fun app(): Application = RuntimeEnvironment.getApplication()

/** Starts the launcher as the system does, waits out its delay and opens the screen it starts. */
fun launch(): Activity {
    Utils.init(app())
    TestServer.port
    val launcher = Robolectric.buildActivity(StartPageActivityActivity::class.java).setup().get()
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    return next(launcher)
}

/** Opens the screen that [from] started last. */
fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

fun open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

private var mobiles = 13500000000L

/** A new user of the server stand-in, stored as logged in the way sign-in stores one; returns its id. */
fun loggedIn(): Int {
    val mobile = (++mobiles).toString()
    val uid = TestServer.store.addUser(mobile, "123456", "货主")
    SpUtils.savePhoneNumber(app(), mobile)
    SpUtils.saveId(app(), uid)
    SpUtils.saveToken(app(), "token$uid")
    return uid
}

fun newMobile() = (++mobiles).toString()

/** Opens my page from home's avatar. */
fun myPage(): Activity = launch().let { it.click(R.id.imgAvatar); next(it) }

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The latest toast: utilcodex's ToastUtils shows its text in its own view. */
fun toast(): String? = ShadowToast.getLatestToast()?.let {
    it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}

fun await(done: () -> Boolean) = TestServer.await(done = done)
