package com.example.zgwuliupingtai

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import java.net.BindException
import java.util.concurrent.TimeUnit

/** What the tests share: a signed-in user, opening screens as the app starts them, taps, texts, toasts, waiting. */

fun app(): Application = RuntimeEnvironment.getApplication()

/**
 * Goes through TestServer, so the server is started on first use.
 */
fun store(): Store = TestServer.store

/**
 * Never reset within a JVM, so no two users in one run share a number. The first one is
 * 13500000001.
 */
private var mobiles = 13500000000L

fun newMobile() = (++mobiles).toString()

/** An emptied server stand-in with one new user, stored the way sign-in stores one. */
fun signedIn(): Store.User {
    // utilcodex keeps the first test's Application (a manifest provider sets it on a device): point it at this one
    Utils.init(app())
    // Reset comes before the user is added, so the new user is the store's only one.
    store().reset()
    val user = store().users[store().addUser(newMobile(), "123456", "货主")]!!
    // Uses the same "token<id>" form as the token saved below, so the server accepts the app's
    // requests.
    store().tokens["token${user.id}"] = user.id
    SpUtils.savePhoneNumber(app(), user.mobile)
    SpUtils.saveNickname(app(), user.nickname)
    SpUtils.saveId(app(), user.id)
    SpUtils.saveToken(app(), "token${user.id}")
    return user
}

/** A plain activity to start screens from, as their callers do. */
fun host(): Activity {
    Utils.init(app())
    return Robolectric.buildActivity(Activity::class.java).setup().get()
}

/**
 * setup runs create, start and resume.
 */
fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

/**
 * Needs an explicit component; an implicit intent fails here.
 */
fun open(intent: Intent): Activity = open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)

/** Opens the screen that [from] started last (for a result or not); the cast checks which one it is. */
inline fun <reified T : Activity> next(from: Activity): T = open(shadowOf(from).nextStartedActivity) as T

/** Starts the launcher as the system does, waits out its delay and opens the screen it starts. */
fun launch(): Activity {
    Utils.init(app())
    // Starts the server and sets the proxies before any screen sends a request.
    TestServer.port
    val launcher = open(app().packageManager.getLaunchIntentForPackage(app().packageName)!!)
    // One second covers the launcher's delayed start. A longer delay would leave no started
    // activity, and next would fail.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    return next(launcher)
}

fun View.click(id: Int = View.NO_ID) {
    (if (id == View.NO_ID) this else findViewById(id)).performClick()
    // Runs whatever the click posted to the main looper.
    ShadowLooper.idleMainLooper()
}

fun Activity.click(id: Int) = window.decorView.click(id)

fun Dialog.click(id: Int) = window!!.decorView.click(id)

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = window.decorView.text(id)

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Row [position] of a list, laid out first. */
fun RecyclerView.row(position: Int): View {
    ShadowLooper.idleMainLooper()
    // Width 1080 is exact and height is unbounded, so every row is laid out and found, not just
    // those on screen.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    layout(0, 0, 1080, measuredHeight)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The latest toast: utilcodex's ToastUtils shows its text in its own view, a plain toast holds it itself. */
fun toast(): String? = ShadowToast.getLatestToast()?.let {
    it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}

/** Runs the main looper until [done] holds (replies arrive on other threads); a failure names the latest toast. */
fun await(timeoutMs: Int = 5000, done: () -> Boolean) {
    // Makes timeoutMs / 10 tries, for example 500 for 5000. A timeout under 10 ms makes no tries
    // and fails at once.
    repeat(timeoutMs / 10) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("no reply within $timeoutMs ms; latest toast: ${toast()}")
}

/** A closed server socket frees its port a moment later. */
fun <T> retry(open: () -> T): T {
    // Retries for up to about 5 s. Any exception other than BindException propagates at once; the
    // last try's failure propagates too.
    repeat(50) {
        try {
            return open()
        } catch (e: BindException) {
            Thread.sleep(100)
        }
    }
    return open()
}
