package com.selnonix.duanju.plumbing

import ad.loader.*
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import app.coin.PrefsStore
import app.djx.*
import com.bytedance.sdk.djx.DJXSdk
import com.selnonix.duanju.HsApp
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.ui.drama.HomeFragment
import com.selnonix.duanju.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers of the plumbing tests: the main looper, private state of the app's singletons, views. */
object Plumb {
    val app get() = RuntimeEnvironment.getApplication()
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun idleMs(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun field(owner: Any, name: String) =
        (owner as? Class<*> ?: owner.javaClass).getDeclaredField(name).apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    fun <T> get(owner: Any, name: String): T = field(owner, name).get(owner) as T
    fun set(owner: Any, name: String, value: Any?) = field(owner, name).set(owner, value)

    /**
     * The app's own start settled (its singletons outlive a test): HsApp's ad and coin config
     * requests done, AdBootstrap's SDK start (once a JVM) run, the drama SDK started.
     */
    fun appStarted() {
        TestSupport.waitFor {
            get<Boolean>(AdBootstrap, "initialized") && !TestSupport.busy(get(AdBootstrap, "scope")) && !TestSupport.busy(get(HsApp::class.java, "appScope"))
        }
        idle()
        if (!DjxSdkHolder.isReady()) { DjxSdkHolder.init(app); DjxSdkHolder.start { } }
        TestSupport.waitFor { DjxSdkHolder.isReady() }
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    fun content(a: Activity): ViewGroup = a.findViewById(android.R.id.content)

    /** The text views under [root] whose text starts with [text]. */
    fun texts(root: View, text: String): List<TextView> = when (root) {
        is TextView -> if (root.text.startsWith(text)) listOf(root) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it), text) }
        else -> emptyList()
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private fun openMain() = Robolectric.buildActivity(MainActivity::class.java, Intent(Plumb.app, MainActivity::class.java)).setup().get()
    private fun home(m: MainActivity) = m.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    private fun status(m: MainActivity) = home(m).requireView().findViewById<TextView>(R.id.tv_status)
    private fun current() = Plumb.get<Long>(DramaCoinManager, "dramaId") to Plumb.get<Int>(DramaCoinManager, "currentPage")

    @Test
    fun homeTabShowsDramasAndATapSwitches() {
        TestSupport.server()
        Plumb.appStarted()
        val main = openMain()
        Plumb.idle()
        val widget = home(main).childFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertEquals(View.GONE, status(main).visibility)
        // 逆袭人生 is at episode 3; 闪婚总裁 has none watched (index 0), which goes as 1.
        Plumb.texts(widget, "逆袭人生").single().performClick()
        assertEquals(7301234567890L to 3, current())
        // The feed's player opens there and earns coins, shown on the overlay, while it plays.
        assertTrue(Plumb.texts(widget, "第 3 集 / 共 60 集").single().isShown)
        val start = PrefsStore.getLong("pendingVideoCoins", 0L)
        Plumb.idleMs(21_000)
        assertEquals(start + 40, PrefsStore.getLong("pendingVideoCoins", 0L))
        assertEquals(1, Plumb.texts(widget, "${start + 40}积分").size)
        // Behind another tab it earns nothing; shown again, it goes on.
        main.showFragment(R.id.Q0)
        Plumb.idleMs(60_000)
        main.showFragment(R.id.M0)
        Plumb.idleMs(10_000)
        assertEquals(start + 60, PrefsStore.getLong("pendingVideoCoins", 0L))
        Plumb.texts(widget, "‹ 返回").single().performClick()
        assertTrue(Plumb.texts(widget, "闪婚总裁").single().isShown)
        Plumb.texts(widget, "闪婚总裁").single().performClick()
        assertEquals(7301234567891L to 1, current())
        assertTrue(Plumb.texts(widget, "第 1 集").single().isShown)
    }

    @Test
    fun statusTextAndSdkStartQueue() {
        TestSupport.server()
        Plumb.appStarted()
        // As before the start: the holder not started, the SDK not initialised (so its start fails).
        Plumb.set(DjxSdkHolder, "sdkStarted", false)
        Plumb.set(DJXSdk::class.java, "appContext", null)
        try {
            val main = openMain()
            Plumb.idle()
            assertEquals("短剧正在加载，请稍后...", status(main).text.toString())
            val seen = ArrayList<Boolean>()
            val cancelled: (Boolean) -> Unit = { seen.add(!it) }
            DjxSdkHolder.runWhenStarted { seen.add(it) }
            DjxSdkHolder.runWhenStarted(cancelled)
            DjxSdkHolder.cancelPending(cancelled)
            DjxSdkHolder.start { }
            Plumb.idle()
            assertEquals(listOf(false), seen)
            assertEquals("短剧加载失败，请重启应用重试", status(main).text.toString())

            var thread: Thread? = null
            DjxSdkHolder.runWhenStarted { seen.add(it); thread = Thread.currentThread() }
            DjxSdkHolder.init(Plumb.app)
            DjxSdkHolder.start { }
            Plumb.idle()
            assertEquals(listOf(false, true), seen)
            assertEquals(Looper.getMainLooper().thread, thread)
        } finally {
            Plumb.appStarted()
        }
    }
}
