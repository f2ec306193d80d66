package com.selnonix.duanju

import ad.loader.AdManager
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import app.coin.PrefsStore
import app.coin.WatchTimeReporter
import app.djx.DjxSdkHolder
import com.selnonix.duanju.data.remote.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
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

    /**
     * HsApp starts the ad and drama SDKs once per process (AdBootstrap) by main-looper posts, which
     * Robolectric drops when the test that made them ends first; this starts whichever is not up,
     * as AdBootstrap does (an init whose answer was dropped left AdManager's lock set).
     */
    fun sdksStarted() {
        val app = RuntimeEnvironment.getApplication()
        if (!AdManager.isInitialized) {
            AdManager::class.java.getDeclaredField("initLocked").apply { isAccessible = true }.setBoolean(null, false)
            AdManager.initSdk(app)
        }
        if (!DjxSdkHolder.isReady) { DjxSdkHolder.init(app); DjxSdkHolder.start { } }
        waitFor { AdManager.isInitialized && DjxSdkHolder.isReady }
    }

    /** WatchTimeReporter posts its 1 s ticker once per process; Robolectric clears the looper between tests. */
    fun restartWatchTicker() {
        fun field(name: String) = WatchTimeReporter::class.java.getDeclaredField(name).apply { isAccessible = true }.get(WatchTimeReporter)
        val handler = field("handler") as Handler
        handler.removeCallbacks(field("ticker") as Runnable)
        handler.postDelayed(field("ticker") as Runnable, 1000)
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

    /** Whether a coroutine that [scope] launched (a screen's request) is still on its way. */
    fun busy(scope: CoroutineScope) = scope.coroutineContext.job.children.any()

    /** Runs the main looper until every request of [scope] (a screen's lifecycleScope) has been handled. */
    fun settled(scope: CoroutineScope) = waitFor { !busy(scope) }

    /** Whether all of [v] is in its window once a user has scrolled to it (the request a focused view makes). */
    fun wholeInView(v: View): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = Rect()
        return v.isShown && v.getGlobalVisibleRect(shown) && shown.width() == v.width && shown.height() == v.height
    }
}
