package com.example.zgwuliupingtai

import server.StubServer
import server.Store

/**
 * Starts the stand-in server once and points the JVM's HTTP and HTTPS proxies (used by OkHttp) at it; its certificate
 * for app-server.example is the JVM's trust store.
 */
object TestServer {
    /**
     * Lazy, so the server and proxy settings are set up once, on first read. Port 0 lets the OS
     * choose a free port.
     */
    val port: Int by lazy {
        val p = StubServer.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", p.toString())
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", StubServer.startTls().toString())
        // Drops any host list set elsewhere that would let requests bypass the proxy.
        System.clearProperty("http.nonProxyHosts")
        // The TLS proxy presents a certificate for app-server.example, which only this trust store
        // accepts.
        System.setProperty("javax.net.ssl.trustStore", StubServer.KEYSTORE.path)
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.KEYSTORE_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        p
    }

    /**
     * Reading port first ensures the server is running before its store is used.
     */
    val store: Store
        get() = StubServer.store.also { port }
}
