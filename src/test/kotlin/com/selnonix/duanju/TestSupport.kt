package com.selnonix.duanju

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stand-in server, fresh seed data for each test, and waiting on the main looper. */
object TestSupport {
    fun server(): StubServer = StubServer.ensureStarted().also { it.reset() }

    /** Runs the main looper until [done] holds, while other threads (network) go on. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
