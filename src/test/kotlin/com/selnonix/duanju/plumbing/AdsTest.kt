/*
 * Tests the ad plumbing against the test server: config caching, SDK start-up, and splash, reward,
 * draw and native ads, including native refresh timers. AdManager, AdBootstrap, AdConfigManager,
 * SdkInitializer and DjxSdkHolder are singletons whose fields persist between tests in this JVM.
 * coldStart and resetAds therefore rewrite their private fields through Plumb before a test
 * bootstraps again. Ad callbacks and timers run on the main looper, which Plumb.idle and idleMs
 * advance.
 */
package com.selnonix.duanju.plumbing

import ad.loader.*
import android.app.Activity
import android.view.*
import android.widget.*
import app.coin.*
import app.djx.DjxSdkHolder
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.data.model.AdConfig
import com.selnonix.duanju.ui.main.MainActivity
import com.selnonix.duanju.ui.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /** AdManager as before its init (its state outlives a test in this JVM). */
    private fun resetAds() {
        // Clearing both init flags and the lock lets initSdk run again; the actions queued for an
        // earlier init are dropped.
        for (f in listOf("initialized", "initializing", "initLocked")) Plumb.set(AdManager, f, false)
        Plumb.get<ArrayList<*>>(AdManager, "pendingActions").clear()
    }

    private fun adsReady() {
        // Initialises only if no earlier test left AdManager ready, and then waits until the flag
        // flips.
        if (!AdManager.isInitialized) { resetAds(); AdManager.initSdk(Plumb.app); TestSupport.waitFor { AdManager.isInitialized } }
    }

    /** The ad and SDK singletons as at a process start, nothing fetched yet. */
    private fun coldStart() {
        Plumb.appStarted()
        resetAds()
        Plumb.set(AdBootstrap, "initialized", false)
        Plumb.set(AdConfigManager, "config", AdConfig())
        Plumb.set(SdkInitializer, "callback", null)
        Plumb.set(SdkInitializer, "result", null)
        Plumb.set(DjxSdkHolder, "sdkStarted", false)
    }

    private fun container(a: Activity) = RelativeLayout(a).also { Plumb.content(a).addView(it, ViewGroup.LayoutParams(600, 400)) }

    @Test
    fun startCachesAdConfigStartsSdksAndSplashAdLeadsToMain() {
        TestSupport.server()
        coldStart()
        AdBootstrap.bootstrap(Plumb.app) // as HsApp.onCreate
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Bootstrap starts both SDKs in the background, and the test waits until each reports
        // ready.
        TestSupport.waitFor { AdManager.isInitialized && DjxSdkHolder.isReady() }
        assertTrue(PrefsStore.getAdConfig()!!.contains("stub-amps-app"))
        val ad = splash.findViewById<RelativeLayout>(R.id.splash_container)
        // The splash ad appears as one child. After about a second of looper time it is removed
        // and MainActivity is started.
        TestSupport.waitFor { ad.childCount == 1 }
        Plumb.idleMs(1100)
        assertEquals(0, ad.childCount)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun adsOffSkipAmpsAndQueuedAdsFallBack() {
        val server = TestSupport.server()
        coldStart()
        // A cached config with ads off. The server is then stopped, so the cached copy decides.
        PrefsStore.setAdConfig("""{"ad_enabled":"0","ad_amps_app_id":"cached-app"}""")
        server.stop() // the config refresh fails, so the cached config stays
        try {
            val a = Plumb.activity()
            val splash = container(a)
            AdBootstrap.bootstrap(Plumb.app)
            assertEquals("cached-app", AdConfigManager.ampsAppId)
            var dismissed = 0
            AdManager.showSplashAd(a, splash) { dismissed++ }
            assertEquals(0, dismissed) // waits for the init decision
            TestSupport.waitFor { DjxSdkHolder.isReady() } // the drama SDK starts all the same
            // With ads off, the splash callback runs exactly once, without any ad, and the ad SDK
            // stays uninitialised.
            assertEquals(1, dismissed)
            assertFalse(AdManager.isInitialized)
            var ready = 0
            AdManager.initSdk(a) { ready++ } // init is over (locked): onReady runs at once
            assertEquals(1, ready)
            val hidden = container(a)
            // With ads off, once the looper runs, a native load hides its container and a reward
            // request reports false.
            AdManager.loadNativeAd(a, hidden, "stub-native")
            var reward: Boolean? = null
            AdManager.showRewardAd(a) { reward = it }
            Plumb.idle()
            assertEquals(View.GONE, hidden.visibility)
            assertEquals(false, reward)
        } finally {
            // The server is restarted in finally, so that the following steps and later tests find
            // it running even after a failed assertion.
            TestSupport.server()
        }
        // With the server back, the refresh succeeds, turns ads on and overwrites the cached
        // config. adsReady then leaves AdManager initialised for later tests.
        assertTrue(runBlocking { AdConfigManager.refreshConfig() } && AdConfigManager.isAdEnabled)
        assertTrue(PrefsStore.getAdConfig()!!.contains("\"ad_enabled\":\"1\""))
        adsReady()
    }

    @Test
    fun rewardDrawNativeAndNativeRefresh() {
        TestSupport.server()
        Plumb.appStarted()
        adsReady()
        val a = Plumb.activity()
        var reward: Boolean? = null
        AdManager.showRewardAd(a) { reward = it }
        // At 500 ms the reward ad is still showing; by 1100 ms its result has arrived.
        Plumb.idleMs(500)
        assertNull(reward) // showing; the result comes with the dismiss, after the valid reward
        Plumb.idleMs(600)
        assertEquals(true, reward)

        val draw = container(a)
        var drawn: Boolean? = null
        val holder = AdManager.loadDrawAd(a, draw, 600, 400) { drawn = it }
        Plumb.idle()
        assertEquals(true to 1, drawn to draw.childCount)
        // releaseAsync frees the draw ad on the main looper, so drawAd is null only after idling.
        holder.releaseAsync()
        Plumb.idle()
        assertNull(holder.drawAd)

        val failed = container(a)
        // An empty slot id fails, and the fallbackRes image is shown in its place.
        AdManager.loadNativeAd(a, failed, "", fallbackRes = R.drawable.ad_placeholder)
        val native = container(a)
        AdManager.loadNativeAd(a, native, "stub-native")
        Plumb.idle()
        assertTrue(failed.getChildAt(0) is ImageView)
        val first = native.getChildAt(0)
        // With a 1000 ms interval, 1100 ms of looper time is enough for the first ad view to be
        // replaced by a new one.
        AdManager.scheduleNativeRefresh(a, native, "stub-native", intervalMs = 1000)
        Plumb.idleMs(1100)
        val second = native.getChildAt(0)
        assertNotSame(first, second)
        (first as ViewGroup).getChildAt(1).performClick() // the replaced ad's "×": destroyed, so nothing
        Plumb.idle()
        assertSame(second, native.getChildAt(0))
        // The stale click did not stop the timer: another 1000 ms brings a third ad.
        Plumb.idleMs(1000)
        val third = native.getChildAt(0)
        assertNotSame(second, third)
        // Cancelling stops the replacements. Rescheduling and then finishing the activity shows
        // that refresh also stops once its activity finishes.
        AdManager.cancelRefresh(native)
        Plumb.idleMs(3000)
        assertSame(third, native.getChildAt(0))
        AdManager.scheduleNativeRefresh(a, native, "stub-native", intervalMs = 1000)
        a.finish()
        Plumb.idleMs(3000)
        assertSame(third, native.getChildAt(0))
    }
}
