/*
 * Provides the Welfare helpers shared by the welfare tests, and tests for the welfare tab's
 * balances, sign-in, video tasks, rewarded ad and the coin exchange dialog. openTab builds
 * MainActivity, switches the bottom navigation and waits for the tab's view-lifecycle scope to
 * settle. tap clicks and idles the main looper so listeners and posted work run before assertions.
 * started turns the last intent an activity launched into a running activity. Answers come from
 * TestSupport's server, and addScore credits coins through ApiClient so later screens load the new
 * balance.
 */
package com.selnonix.duanju.welfare

import ad.loader.AdManager
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.coin.PrefsStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.ui.drama.HomeFragment
import com.selnonix.duanju.ui.main.MainActivity
import com.selnonix.duanju.ui.welfare.WelfareFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers of the welfare tests: the tab opened from MainActivity, taps, dialogs, toasts. */
object Welfare {
    /**
     * Runs everything already due on the main looper without advancing the clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * MainActivity as the splash opens it, then the welfare item of the bottom navigation, once the
     * tab's welfare/init answers (it asks on view creation and again on resume) have been handled.
     */
    fun openTab(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.a).selectedItemId = R.id.Q0
        idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<WelfareFragment>().single()
        // Waiting on the view-lifecycle scope covers both welfare/init requests before the caller
        // reads any view.
        TestSupport.settled(tab.viewLifecycleOwner.lifecycleScope)
        return main
    }

    /**
     * The result type comes from the caller, so a wrong T fails with ClassCastException where the
     * value is used.
     */
    fun <T : View> Activity.v(id: Int): T = findViewById(id)
    fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * performClick returns true only when a click listener ran, so tapping a view without one
     * fails the test. Idling afterwards runs what the click posted.
     */
    fun tap(v: View) { assertTrue(v.performClick()); idle() }
    /**
     * Null when no toast has been shown since the shadow was reset.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    fun waitToast(text: String) = TestSupport.waitFor { toast() == text }
    /**
     * The most recent dialog created, which may already be dismissed; callers check isShowing
     * where that matters.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The activity the [from] screen started, built from the Intent it started. */
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        // Takes the started intent off the queue, asserts its target class and builds that
        // activity through setup.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next.component?.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /**
     * runBlocking holds the test thread until the server answers, so the credit is stored before
     * the next screen loads.
     */
    fun addScore(score: Long) = runBlocking {
        assertTrue(ApiClient.api.welfareAddScore(ApiClient.toBody(mapOf("score" to score, "type" to "video"))).isSuccess)
    }
}

@RunWith(RobolectricTestRunner::class)
class WelfareTabTest {
    private fun MainActivity.score() = Welfare.run { text(R.id.tv_score) }

    @Test
    fun welfareTabShowsBalancesAndSignsIn() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val main = openTab()
        TestSupport.waitFor { main.score() == "5000" }
        assertEquals("1.50", main.text(R.id.tv_cash))
        assertEquals("每日签到", main.text(R.id.tv_sign_title))
        assertEquals("连续签到天数越多，奖励越丰厚", main.text(R.id.tv_sign_subtitle))
        // The account starts with a streak of 2 days; a successful sign-in makes it 3.
        assertEquals("连续签到 2 天", main.text(R.id.tv_sign_days))
        assertEquals(listOf("2", "60", "0"), listOf(R.id.tv_team_count, R.id.tv_team_total, R.id.tv_team_today).map { main.text(it) })

        tap(main.v(R.id.btn_sign_in))
        val d = dialog()
        assertEquals("我的花生贝：5000", d.text(R.id.tv_my_score))
        val days = listOf(R.id.day_1, R.id.day_3, R.id.day_5, R.id.day_9, R.id.day_15, R.id.day_20, R.id.day_25, R.id.day_30)
            .map { d.findViewById<View>(it) }
        assertEquals(listOf("100", "200", "300", "500", "800", "1000", "1500", "2000").map { "${it}花生贝" },
            days.map { it.findViewById<TextView>(R.id.tv_day_reward).text.toString() })
        assertEquals("第30天", days[7].findViewById<TextView>(R.id.tv_day).text.toString())
        // A milestone counts as reached when its background colour equals the literal. With a
        // 2-day streak, only the first of the eight (day 1) matches.
        val reached = days.map { (it.background as android.graphics.drawable.ColorDrawable).color == 0xFFFFEBBD.toInt() }
        assertEquals(listOf(true, false, false, false, false, false, false, false), reached)

        tap(d.findViewById(R.id.btn_sign_in))
        TestSupport.waitFor { toast()?.startsWith("签到成功，获得") == true }
        // The first run of digits in the success toast is the reward; it must lie in 100..299, and
        // the score grows by exactly that amount.
        val reward = Regex("\\d+").find(toast()!!)!!.value.toInt()
        assertTrue(reward in 100..299)
        assertFalse(d.isShowing)
        TestSupport.waitFor { main.score() == (5000 + reward).toString() }
        assertEquals("已签到", main.text(R.id.btn_sign_in))
        assertEquals("连续签到 3 天", main.text(R.id.tv_sign_days))
        // After signing in, the tab's button reads signed in and is disabled.
        assertFalse(main.v<View>(R.id.btn_sign_in).isEnabled)
    }

    @Test
    fun ruleDialogAndSecondSignInTheSameDay() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val main = openTab()
        TestSupport.waitFor { main.score() == "5000" }
        tap(main.v(R.id.btn_rule))
        assertTrue(dialog().text(R.id.tv_rule_content).startsWith("1. 看剧、读书、听书累积的金币满1000枚可领取到账户。"))
        tap(dialog().findViewById(R.id.btn_close))
        assertFalse(dialog().isShowing)

        // Signed in meanwhile elsewhere: the server answers the second sign-in, the code takes it as signed.
        runBlocking { assertTrue(ApiClient.api.signDoSign().isSuccess) }
        // The sign-in card opens the same dialog as the sign-in button.
        tap(main.v(R.id.sign_in_card))
        tap(dialog().findViewById(R.id.btn_sign_in))
        waitToast("今天已签到，明天再来吧")
        TestSupport.waitFor { main.text(R.id.btn_sign_in) == "已签到" }
        tap(main.v(R.id.sign_in_card))
        // Reopened after the day's sign-in, the dialog's own button is disabled and reads signed
        // in.
        assertFalse(dialog().findViewById<View>(R.id.btn_sign_in).isEnabled)
        assertEquals("已签到", dialog().text(R.id.btn_sign_in))
    }

    @Test
    fun videoTasksClaimThousandsElseGoWatch() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        // 1500 pending coins split into one full 1000-coin task, shown claimable, and 500 toward
        // the next, shown as 50% with progress 500.
        PrefsStore.putLong("pendingVideoCoins", 1500L)
        val main = openTab()
        TestSupport.waitFor { main.score() == "5000" }
        val tasks = main.v<android.view.ViewGroup>(R.id.task_container)
        fun statuses() = (0 until tasks.childCount).map { tasks.getChildAt(it).findViewById<TextView>(R.id.tv_task_status).text.toString() }
        assertEquals(listOf("可领取", "已解锁50%", "未解锁", "未解锁", "未解锁"), statuses())
        assertEquals(listOf(1000, 500, 0, 0, 0), (0 until 5).map { tasks.getChildAt(it).findViewById<ProgressBar>(R.id.progress_task).progress })
        assertEquals("去领取", main.text(R.id.btn_task_action))

        main.v<View>(R.id.btn_task_action).performClick()   // tapped twice, the first claim still on its way
        tap(main.v(R.id.btn_task_action))
        waitToast("领取1000金币成功")
        TestSupport.settled(main.supportFragmentManager.fragments.filterIsInstance<WelfareFragment>().single().viewLifecycleOwner.lifecycleScope)
        // Despite the double tap, only one claim went through: 1500 - 1000 leaves 500 pending, and
        // the score rises 5000 to 6000.
        assertEquals(500L, PrefsStore.getLong("pendingVideoCoins", 0L))
        assertEquals(listOf("已解锁50%", "未解锁", "未解锁", "未解锁", "未解锁"), statuses())
        assertEquals("去看剧", main.text(R.id.btn_task_action))
        TestSupport.waitFor { main.score() == "6000" }

        val nav = main.v<BottomNavigationView>(R.id.a)
        fun shown() = main.supportFragmentManager.fragments.single { it.isVisible }
        // With nothing claimable, the action button switches the navigation to item M0 showing
        // HomeFragment; btn_go_watch does the same from the tab.
        tap(main.v(R.id.btn_task_action))
        assertEquals(R.id.M0, nav.selectedItemId)
        assertTrue(shown() is HomeFragment)
        nav.selectedItemId = R.id.Q0; idle()
        tap(main.v(R.id.btn_go_watch))
        assertEquals(R.id.M0, nav.selectedItemId)
        assertTrue(shown() is HomeFragment)
    }

    @Test
    fun watchAdAddsTheAdCoinsOrToastsUnfinished() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val main = openTab()
        // The rewarded ad needs the SDKs started; the shadow clock then advances one second for
        // the ad to finish.
        TestSupport.sdksStarted()
        TestSupport.waitFor { main.score() == "5000" }
        tap(main.v(R.id.btn_watch_ad))
        assertEquals("正在加载广告...", toast())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))   // the ad plays 1 s
        TestSupport.waitFor { toast()?.startsWith("恭喜获得") == true }
        val coins = Regex("\\d+").find(toast()!!)!!.value.toInt()
        // Ad rewards lie in 100..300, and the score rises by exactly the toasted amount.
        assertTrue(coins in 100..300)
        TestSupport.waitFor { main.score() == (5000 + coins).toString() }

        // The ad SDK not ready: the reward ad reports no reward.
        val ready = AdManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        ready.setBoolean(null, false)
        try {
            tap(main.v(R.id.btn_watch_ad))
            waitToast("未完成广告观看")
        } finally { ready.setBoolean(null, true) }
        // The unfinished ad left the score unchanged.
        assertEquals((5000 + coins).toString(), main.score())
    }
}

@RunWith(RobolectricTestRunner::class)
class CoinExchangeDialogTest {
    @Test
    fun exchangeFromWelfareTab() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val main = openTab()
        TestSupport.waitFor { main.text(R.id.tv_score) == "5000" }
        tap(main.v(R.id.btn_exchange))
        val d = dialog()
        assertEquals("当前未兑换金币：5000", d.text(R.id.tv_unexchanged))
        assertEquals(listOf("1000", "2000", "3000", "全局兑换"), listOf(R.id.chip_1000, R.id.chip_2000, R.id.chip_3000, R.id.chip_all).map { d.text(it) })
        // The 1000 chip is selected by default: 1000 coins give 0.10 yuan, and 2000 give 0.20.
        assertEquals("兑换现金：0.10 元", d.text(R.id.tv_cash))
        tap(d.findViewById(R.id.chip_2000))
        assertEquals("兑换现金：0.20 元", d.text(R.id.tv_cash))
        tap(d.findViewById(R.id.btn_confirm))
        waitToast("兑换成功，现金到账 0.20 元")
        assertFalse(d.isShowing)
        // Exchanging 2000 leaves 3000 coins and raises cash from 1.50 to 1.70.
        TestSupport.waitFor { main.text(R.id.tv_score) == "3000" && main.text(R.id.tv_cash) == "1.70" }
    }

    @Test
    fun tiersRoundDownAndLowOrNoBalance() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        // 5000 + 1299 = 6299 coins. At 0.10 yuan per 1000 that is 0.6299, shown as 0.62 with the
        // remainder dropped.
        addScore(1299)
        val main = openTab()
        TestSupport.waitFor { main.text(R.id.tv_score) == "6299" }
        tap(main.v(R.id.btn_exchange))
        tap(dialog().findViewById(R.id.chip_all))
        assertEquals("兑换现金：0.62 元", dialog().text(R.id.tv_cash))
        dialog().dismiss()

        TestSupport.login("13800000001")   // 800 coins
        val low = openTab()
        TestSupport.waitFor { low.text(R.id.tv_score) == "800" }
        tap(low.v(R.id.btn_exchange))
        val btn = dialog().findViewById<TextView>(R.id.btn_confirm)
        // Below 1000 coins, the confirm button is disabled and its text gives the reason instead.
        assertEquals("金币不足1000，无法兑换", btn.text.toString())
        assertFalse(btn.isEnabled)
        dialog().dismiss()

        PrefsStore.setToken("")   // logged out: nothing loaded, a zero balance
        val none = openTab()
        // Counts the dialogs shown so far. With a zero balance the button only toasts, and the
        // count must not grow.
        val shown = ShadowDialog.getShownDialogs().size
        tap(none.v(R.id.btn_exchange))
        assertEquals("暂无可兑换的金币", toast())
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }
}
