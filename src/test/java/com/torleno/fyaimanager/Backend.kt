package com.torleno.fyaimanager

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn

/** Starts the backend stand-in once, on a free port of 127.0.0.1, and points the app at it. */
object Backend {
    val server: BackendStandIn by lazy {
        BackendStandIn.start(0).also { System.setProperty("fyai.server", "http://127.0.0.1:${it.port()}") }
    }

    /** Idles the main looper until [done] holds, while the app's requests run on their threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for the app")
    }
}
