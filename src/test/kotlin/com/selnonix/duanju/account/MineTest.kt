package com.selnonix.duanju.account

import android.view.View
import app.coin.PrefsStore
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.account.AccountKit.className
import com.selnonix.duanju.account.AccountKit.mine
import com.selnonix.duanju.ui.user.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun mineTabShowsTheCachedUserThenTheServers() {
        TestSupport.server()
        TestSupport.login()
        val m = mine()
        // at once from the cache saved by login
        assertEquals(View.GONE, m.b.k.visibility)
        assertEquals(View.VISIBLE, m.b.l.visibility)
        assertEquals(View.VISIBLE, m.b.t.visibility)
        assertEquals("测试用户", m.b.G.text.toString())
        // then from user/index: 7260 s read, 1830 s listened, svip level 30
        TestSupport.waitFor { m.b.I.text.toString() == "累计阅读121分钟" }
        assertEquals("30", m.b.E.text.toString())
        assertEquals(View.VISIBLE, m.b.D.visibility)
        assertEquals("SVIP", m.b.D.text.toString())
        // the last entry, 检查更新, can be scrolled to on a small phone
        assertTrue(TestSupport.wholeInView(m.b.r))
    }

    @Test
    fun loggedOutHeaderEntriesVersionCheckUpdateAndNightMode() {
        TestSupport.server()
        val m = mine()
        assertEquals(View.VISIBLE, m.b.k.visibility)
        assertEquals(View.GONE, m.b.l.visibility)
        assertEquals(View.GONE, m.b.t.visibility)
        assertEquals(R.drawable.image_placeholder, shadowOf(m.b.c.drawable).createdFromResId)
        assertEquals("V1.0.1", m.b.C.text.toString())
        assertEquals(LoginActivity::class.java.name, className(m.tap(m.b.w)))
        assertEquals(LoginActivity::class.java.name, className(m.tap(m.b.c)))
        for ((v, screen) in listOf(m.b.j to SettingActivity::class.java, m.b.p to ContactActivity::class.java,
            m.b.n to FavoriteActivity::class.java, m.b.q to GuideActivity::class.java, m.b.m to AboutActivity::class.java)) {
            assertEquals(screen.name, className(m.tap(v)))
        }
        TestSupport.login()
        assertEquals(PersonalActivity::class.java.name, className(m.tap(m.b.b)))

        m.b.r.performClick()
        AccountKit.waitToast("已是最新版本")

        // the night-mode icon flips the stored mode and recolours the header
        m.b.i.performClick()
        assertTrue(PrefsStore.isNightMode())
        assertEquals(R.drawable.s, shadowOf(m.b.i.drawable).createdFromResId)
        assertEquals(m.main.get().getColor(R.color.c), m.b.G.currentTextColor)
        m.b.i.performClick()
        assertFalse(PrefsStore.isNightMode())
        assertEquals(-1, m.b.G.currentTextColor)
    }

    @Test
    fun svipTagByLevelAndAFailedRefreshKeepsTheCache() {
        TestSupport.server()
        TestSupport.login("13800000002", "654321")   // svip level 3650
        val m = mine()
        TestSupport.waitFor { m.b.D.text.toString() == "SVIP年卡" }
        TestSupport.login("13800000001", "123456")   // level 0, back on the tab
        m.main.pause().resume()
        TestSupport.waitFor { m.b.I.text.toString() == "累计阅读40分钟" }
        assertEquals(View.GONE, m.b.D.visibility)

        // an unknown session: the server's message, the cached header stays (empty nickname: 未设置)
        PrefsStore.setToken("stale")
        PrefsStore.setNickname("")
        m.main.pause().resume()
        assertEquals("未设置", m.b.G.text.toString())
        AccountKit.waitToast("请先登录")
        assertEquals("未设置", m.b.G.text.toString())
        assertEquals("累计阅读40分钟", m.b.I.text.toString())
    }
}
