/*
 * Drives RtRxOkHttp.request with observables built by RtRxOkHttp.apiService and checks what
 * reaches the HttpRxListener: the success flag, the bean, the toast shown on failure, and the
 * headers a later call carries. Every request goes through call, which hands the listener the
 * reply and then blocks until it fires. login builds the sign-in request on top of call. The
 * second test swaps StubServer for a raw socket on the same port and must bring StubServer back in
 * finally.
 */
package com.example.zgwuliupingtai.http

import android.widget.TextView
import com.app.lib.bean.BaseResultBean
import com.app.lib.utils.SpUtils
import com.blankj.utilcode.util.Utils
import com.example.zgwuliupingtai.TestServer
import com.example.zgwuliupingtai.app
import com.example.zgwuliupingtai.await
import com.example.zgwuliupingtai.retry
import com.example.zgwuliupingtai.store
import com.example.zgwuliupingtai.bean.LoginBean
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import rx.Observable
import server.StubServer

/** RtRxOkHttp.request + BaseApi as the screens call them, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RtRxOkHttpTest {
    /** On a device utilcodex's UtilsFileProvider does this at start; Robolectric creates no providers. */
    @Before
    fun initUtils() {
        Utils.init(app())
    }

    /** Runs one request the way the screens do and returns what reached the listener. */
    private fun <T : BaseResultBean> call(observable: Observable<T>): Pair<T?, Boolean> {
        // The listener's callback sets this and the method reads it after await, so await has to
        // hold until the callback has run or the !! below throws.
        var reply: Pair<T?, Boolean>? = null
        RtRxOkHttp.instance.request(app(), observable, object : HttpRxListener<T> {
            override fun httpResponse(info: T?, isSuccess: Boolean, sort: Int) {
                reply = info to isSuccess
            }
        }, 1)
        await { reply != null }
        return reply!!
    }

    private fun login(mobile: String, password: String) =
        call(RtRxOkHttp.apiService.getLoginNet(mapOf("username" to mobile, "password" to password)))

    @Test
    fun replyCodeDecidesSuccessOrFailureWithItsMessage() {
        store().addUser("13900000001", "secret", "张三")

        val (bean, ok) = login("13900000001", "secret")
        assertTrue(ok)
        assertEquals("13900000001", (bean as LoginBean).data!!.mobile)

        // A wrong password gives a failing reply. The listener sees false with no bean, and the
        // server's message goes out as a toast.
        val (failed, ok2) = login("13900000001", "wrong")
        assertFalse(ok2)
        assertNull(failed)
        // utilcodex's ToastUtils writes the text into its own toast view
        assertEquals("用户名或密码错误", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun loginTokenAndCookieGoOutWithTheNextCallAndADroppedConnectionFails() {
        val id = store().addUser("13900000002", "secret", "李四")
        assertTrue(login("13900000002", "secret").second)
        // The token the successful login saved. The store's token map must send it back to the new
        // user's id.
        val token = SpUtils.getToken(app())
        assertEquals(id, store().tokens[token])

        // the next call meets a server that reads the request and hangs up without an answer
        val port = TestServer.port
        val heads = CopyOnWriteArrayList<String>()
        StubServer.stop()
        try {
            // retry covers the port not yet being free just after the stop. use closes the socket
            // when the block ends, which ends the accept loop with an IOException that the thread
            // swallows.
            retry { ServerSocket(port, 50, InetAddress.getLoopbackAddress()) }.use { socket ->
                thread {
                    try {
                        // Each connection's request head is read up to the blank line and
                        // recorded, then the socket closes with no reply, so the client sees a
                        // dropped connection.
                        while (true) socket.accept().use { s ->
                            heads += s.getInputStream().bufferedReader().lineSequence().takeWhile { it.isNotEmpty() }.joinToString("\n")
                        }
                    } catch (e: IOException) {
                    }
                }
                val (info, ok) = call(RtRxOkHttp.apiService.getMyInFoNet(BaseApi.getBaseParamMap()))
                assertFalse(ok)
                assertNull(info)
            }
        } finally {
            // Restarted on the same port even when an assertion above fails, so later tests still
            // reach a server.
            retry { StubServer.start(port) }
        }
        // Only the first recorded request is checked. The message argument prints its whole head
        // on failure.
        assertTrue(heads[0], heads[0].contains("Access-Token: $token"))
        assertTrue(heads[0], heads[0].contains("Cookie: SESSIONID=$token"))
    }
}
