package com.example.zgwuliupingtai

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
}
