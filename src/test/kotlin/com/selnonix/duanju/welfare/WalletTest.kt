/*
 * Tests WalletActivity opened from the welfare tab: balances, cash and coin logs on two tabs,
 * withdrawals and coin exchange, all answered by the test server. openWallet waits for the tab's
 * score first, so the wallet opens on a loaded account, then lets the wallet's coroutines settle
 * and checks it shows the same score. memos reads each log row's memo text in display order,
 * newest first. The default login starts with 5000 coins and 1.50 cash.
 */
package com.selnonix.duanju.welfare

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.ui.user.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * score is the text the tab must show before the wallet is opened; the wallet must show the
     * same value once settled.
     */
    private fun openWallet(score: String): WalletActivity = with(Welfare) {
        val main = openTab()
        TestSupport.waitFor { main.text(R.id.tv_score) == score }
        tap(main.v(R.id.btn_wallet))
        val w = started(main, WalletActivity::class.java)
        TestSupport.settled(w.lifecycleScope)   // onResume's balances and first log page
        assertEquals(score, w.text(R.id.tv_score))
        w
    }

    /**
     * One memo per child of log_container, taken from the TextView found by J1 in that row.
     */
    private fun WalletActivity.memos() = findViewById<LinearLayout>(R.id.log_container).let { c ->
        (0 until c.childCount).map { c.getChildAt(it).findViewById<TextView>(R.id.J1).text.toString() }
    }

    @Test
    fun walletShowsBalancesLogsAndWithdraws() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val w = openWallet("5000")
        assertEquals(listOf("1.50", "0.00", "1.50", "0", "1620"),
            listOf(R.id.tv_xianjin, R.id.tv_today_xianjin, R.id.tv_total_xianjin, R.id.tv_today_score, R.id.tv_total_score).map { w.text(it) })
        assertEquals("余额明细", w.text(R.id.title_log))
        TestSupport.waitFor { w.memos().size == 2 }
        assertEquals("+1.30", w.v<LinearLayout>(R.id.log_container).getChildAt(0).findViewById<TextView>(R.id.y2).text.toString())

        for (id in listOf(R.id.btn_withdraw_5, R.id.btn_withdraw_10)) {
            // Reset before each tap, so toast() reflects this tap and not an identical toast from
            // the previous one.
            ShadowToast.reset()
            tap(w.v(id))
            assertEquals("余额不足", toast())
        }
        // 1.00 of 1.50 is withdrawn, leaving 0.50. The new log is first, with amount -1.00.
        tap(w.v(R.id.btn_withdraw_1))
        waitToast("提现申请已提交，预计24小时内到账微信钱包")
        TestSupport.waitFor { w.text(R.id.tv_xianjin) == "0.50" && w.memos().firstOrNull() == "提现到微信" }
        assertEquals("-1.00", w.v<LinearLayout>(R.id.log_container).getChildAt(0).findViewById<TextView>(R.id.y2).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun tabsSwitchLogsAndExchangeReloads() = with(Welfare) {
        TestSupport.server(); TestSupport.login()
        val w = openWallet("5000")
        TestSupport.waitFor { w.memos().size == 2 }
        // performClick without idling leaves the coin-tab request pending when the cash tab is
        // tapped. After settling, the two cash rows must still be shown, not the late coin rows.
        w.v<View>(R.id.tab_score).performClick()           // its logs still on their way when 余额 is tapped
        tap(w.v(R.id.tab_xianjin))
        TestSupport.settled(w.lifecycleScope)
        assertEquals(2, w.memos().size)
        tap(w.v(R.id.tab_score))
        assertEquals("花生币明细", w.text(R.id.title_log))
        assertEquals(View.VISIBLE, w.v<View>(R.id.score_panel).visibility)
        assertEquals(View.GONE, w.v<View>(R.id.xianjin_panel).visibility)
        assertEquals(View.GONE, w.v<View>(R.id.xianjin_summary).visibility)
        // The selected tab's text takes the colour R.color.j.
        assertEquals(w.getColor(R.color.j), w.v<TextView>(R.id.tab_score).currentTextColor)
        TestSupport.waitFor { w.memos().size == 6 }
        assertEquals(listOf("团队奖励", "看广告奖励", "签到奖励"), w.memos().take(3))
        assertEquals(View.GONE, w.v<View>(R.id.empty_view).visibility)

        tap(w.v(R.id.btn_exchange))
        assertEquals("当前未兑换花生币：5000", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_unexchanged).text.toString())
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm))
        // The default exchange of 1000 coins yields 0.10 yuan: the score drops 5000 to 4000 and
        // cash rises 1.50 to 1.60.
        waitToast("兑换成功，现金到账 0.10 元")
        TestSupport.waitFor { w.text(R.id.tv_score) == "4000" && w.memos().firstOrNull() == "兑换现金" }

        tap(w.v(R.id.tab_xianjin))
        assertEquals("余额明细", w.text(R.id.title_log))
        assertEquals(View.VISIBLE, w.v<View>(R.id.xianjin_panel).visibility)
        // Back on the cash tab, the exchange adds a third cash log to the two loaded earlier.
        TestSupport.waitFor { w.memos().size == 3 && w.text(R.id.tv_xianjin) == "1.60" }

        repeat(14) { addScore(10) }   // 21 coin logs: page 1 holds 20, more than a small phone shows
        tap(w.v(R.id.tab_score))
        TestSupport.waitFor { w.memos().size == 20 }
        val rows = w.v<LinearLayout>(R.id.log_container)
        // The twentieth row, the last of page one, must be fully reachable within the 640dp
        // window.
        assertTrue(TestSupport.wholeInView(rows.getChildAt(19)))
    }

    @Test
    fun noLogsShowTheEmptyViewAndUnboundIsAskedToBind() = with(Welfare) {
        TestSupport.server(); TestSupport.login("13800000001")   // no logs, not bound to WeChat
        addScore(3000)   // 3800 coins, exchanged to 0.38 yuan
        val w = openWallet("3800")
        tap(w.v(R.id.tab_xianjin))
        TestSupport.waitFor { w.v<View>(R.id.empty_view).visibility == View.VISIBLE }
        tap(w.v(R.id.btn_exchange))
        // chip_all exchanges all 3800 coins, giving 0.38 yuan and the account's first cash log, so
        // the empty view hides.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chip_all))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm))
        waitToast("兑换成功，现金到账 0.38 元")
        TestSupport.waitFor { w.text(R.id.tv_xianjin) == "0.38" && w.memos().size == 1 }
        assertEquals(View.GONE, w.v<View>(R.id.empty_view).visibility)

        // 0.38 is below the 1 yuan option, so that withdrawal is refused outright. The 0.3 option
        // passes the balance check but asks this unbound account to bind WeChat, and the cash
        // stays 0.38.
        tap(w.v(R.id.btn_withdraw_1))
        assertEquals("余额不足", toast())
        tap(w.v(R.id.btn_withdraw_03))
        TestSupport.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val bind = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("请先绑定微信后再提现", bind.findViewById<TextView>(android.R.id.message)!!.text.toString())
        tap(bind.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals("微信绑定功能待接入", toast())
        assertEquals("0.38", w.text(R.id.tv_xianjin))
    }
}
