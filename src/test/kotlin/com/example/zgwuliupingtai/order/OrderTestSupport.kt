package com.example.zgwuliupingtai.order

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.ui.AbsActivity
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import com.example.zgwuliupingtai.R
import com.example.zgwuliupingtai.TestServer
import com.example.zgwuliupingtai.views.delivergoods.HomeMakeOrderViewHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store

/** Hosts the home screen's quick order the way MainActivity does (MainActivity is another screen's job). */
class QuickOrderHost : AbsActivity() {
    override fun getLayoutId() = R.layout.activity_make_order

    override fun main() {
        val holder = HomeMakeOrderViewHolder(activity, findViewById(R.id.container))
        holder.addToParent()
        holder.subscribeActivityLifeCycle()
    }
}

private var mobiles = 13700000000L

/** A new user of the server stand-in, logged in through the app's own storage; returns its id. */
fun login(): Int {
    // utilcodex keeps the first test's Application (BaseApi reads the stored id through it): point it at this one
    Utils.init(RuntimeEnvironment.getApplication())
    val uid = TestServer.store.addUser((++mobiles).toString(), "123456", "货主")
    SpUtils.saveId(RuntimeEnvironment.getApplication(), uid)
    return uid
}

fun store(): Store = TestServer.store

fun <T : Activity> open(cls: Class<T>, intent: android.content.Intent): T =
    Robolectric.buildActivity(cls, intent).setup().get()

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

fun Dialog.click(id: Int) {
    findViewById<View>(id).performClick()
    ShadowLooper.idleMainLooper()
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** The latest toast's text (utilcodex's ToastUtils shows it in its own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Waits like TestServer.await; a failure names the latest toast (the app's message). */
fun await(timeoutMs: Int = 5000, done: () -> Boolean) = try {
    TestServer.await(timeoutMs, done)
} catch (e: AssertionError) {
    throw AssertionError("${e.message}; latest toast: ${toast()}")
}

/** Runs [action], which asks the server for a quote, and waits for the quote (a bargaining one: no route known). */
fun quoted(action: () -> Unit) {
    ShadowToast.reset()
    action()
    await { toast() == "请议价" }
}

/** Taps row [position] of a list (laid out first). */
fun RecyclerView.clickRow(position: Int) {
    ShadowLooper.idleMainLooper()
    if (findViewHolderForAdapterPosition(position) == null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1080, measuredHeight)
    }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    ShadowLooper.idleMainLooper()
}

/** Runs the screen [from] started for a result, lets [act] drive it and hands its result back to [from]. */
fun <T : Activity> relay(from: Activity, cls: Class<T>, act: (T) -> Unit) {
    val started = shadowOf(from).nextStartedActivityForResult
    val screen = open(cls, started.intent)
    act(screen)
    shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    ShadowLooper.idleMainLooper()
}
