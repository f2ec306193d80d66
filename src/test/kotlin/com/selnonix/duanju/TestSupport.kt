package com.selnonix.duanju

import android.os.Looper
import app.coin.PrefsStore
import com.selnonix.duanju.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stand-in server, fresh seed data for each test, and waiting on the main looper. */
object TestSupport {
    fun server(): StubServer = StubServer.ensureStarted().also { it.reset() }

    /** Logs a seed user in through the app's login call and saves the session as LoginActivity does. */
    fun login(account: String = "13800000000", password: String = "123456") = runBlocking {
        val user = ApiClient.api.login(ApiClient.toBody(mapOf("account" to account, "password" to password))).data!!.userinfo!!
        PrefsStore.setToken(user.token)
        PrefsStore.saveBasicUser(user.id, user.nickname, user.avatar, user.coin, user.isSvip)
    }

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
