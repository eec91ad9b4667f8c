package com.example.zgwuliupingtai

import org.robolectric.shadows.ShadowLooper
import server.StubServer
import server.Store

/** Starts the stand-in server once and points the JVM's HTTP proxy (used by OkHttp) at it. */
object TestServer {
    val port: Int by lazy {
        val p = StubServer.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", p.toString())
        System.clearProperty("http.nonProxyHosts")
        p
    }

    val store: Store
        get() = StubServer.store.also { port }

    /** Runs the main looper until [done] holds (replies arrive on other threads), failing after [timeoutMs]. */
    fun await(timeoutMs: Int = 5000, done: () -> Boolean) {
        repeat(timeoutMs / 10) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("no reply within $timeoutMs ms")
    }
}
