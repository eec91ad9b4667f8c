package com.example.zgwuliupingtai.my

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import com.example.zgwuliupingtai.TestServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store

private var mobiles = 13911110000L

fun store(): Store = TestServer.store

/** A new user of the server stand-in, signed in through the app's storage the way sign-in leaves it. */
fun signedIn(): Store.User {
    val user = store().users[store().addUser((++mobiles).toString(), "123456", "货主")]!!
    val app = RuntimeEnvironment.getApplication()
    SpUtils.saveId(app, user.id)
    SpUtils.savePhoneNumber(app, user.mobile)
    SpUtils.saveNickname(app, user.nickname)
    SpUtils.saveToken(app, "token")
    return user
}

/** A plain activity to start screens from, as their callers do. */
fun host(): Activity {
    // utilcodex keeps the first test's Application (a manifest provider sets it on a device): point it at this one
    Utils.init(RuntimeEnvironment.getApplication())
    return Robolectric.buildActivity(Activity::class.java).setup().get()
}

/** The screen [from] started (asserting its class), created and shown. */
fun <T : Activity> started(from: Activity, cls: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

/** The latest toast's text (utilcodex's ToastUtils shows it in its own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Waits for server replies like TestServer.await; a failure names the latest toast (the app's message). */
fun await(timeoutMs: Int = 5000, done: () -> Boolean) = try {
    TestServer.await(timeoutMs, done)
} catch (e: AssertionError) {
    throw AssertionError("${e.message}; latest toast: ${toast()}")
}
