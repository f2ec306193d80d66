/*
 * Checks the mine tab's header and entries in both login states. The header is drawn first from
 * the user that login cached in PrefsStore, and then redrawn from the server's user/index answer,
 * which the tests wait for. Calling pause().resume() on the main activity reruns the refresh; that
 * is how a changed login or an unknown token reaches the tab. Tapping the night-mode icon flips
 * the stored mode and recolours the header in the same step.
 */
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
        assertEquals(View.GONE, m.b.llLoggedOut.visibility)
        assertEquals(View.VISIBLE, m.b.llLoggedIn.visibility)
        assertEquals(View.VISIBLE, m.b.llListenTime.visibility)
        assertEquals("测试用户", m.b.tvNickname.text.toString())
        // then from user/index: 7260 s read, 1830 s listened, svip level 30
        TestSupport.waitFor { m.b.tvReading.text.toString() == "累计阅读121分钟" }
        assertEquals("30", m.b.tvListenMinutes.text.toString())
        assertEquals(View.VISIBLE, m.b.tvSvip.visibility)
        assertEquals("SVIP", m.b.tvSvip.text.toString())
        // the last entry, 检查更新, can be scrolled to on a small phone
        assertTrue(TestSupport.wholeInView(m.b.tvCheckUpdate))
    }

    @Test
    fun loggedOutHeaderEntriesVersionCheckUpdateAndNightMode() {
        TestSupport.server()
        val m = mine()
        assertEquals(View.VISIBLE, m.b.llLoggedOut.visibility)
        assertEquals(View.GONE, m.b.llLoggedIn.visibility)
        assertEquals(View.GONE, m.b.llListenTime.visibility)
        // Logged out, the avatar shows the placeholder drawable, not a loaded picture.
        assertEquals(R.drawable.image_placeholder, shadowOf(m.b.ivAvatar.drawable).createdFromResId)
        assertEquals("V1.0.1", m.b.tvVersion.text.toString())
        // While logged out, both the login text and the avatar lead to LoginActivity.
        assertEquals(LoginActivity::class.java.name, className(m.tap(m.b.tvLogin)))
        assertEquals(LoginActivity::class.java.name, className(m.tap(m.b.ivAvatar)))
        for ((v, screen) in listOf(m.b.ivSetting to SettingActivity::class.java, m.b.llContact to ContactActivity::class.java,
            m.b.llFavorite to FavoriteActivity::class.java, m.b.llGuide to GuideActivity::class.java, m.b.llAbout to AboutActivity::class.java)) {
            assertEquals(screen.name, className(m.tap(v)))
        }
        // The login happens after the tab is built, yet the edit icon now opens PersonalActivity,
        // so the tap reads the login state when it is clicked.
        TestSupport.login()
        assertEquals(PersonalActivity::class.java.name, className(m.tap(m.b.ivEdit)))

        m.b.tvCheckUpdate.performClick()
        // The update check answers asynchronously, so the test waits for the toast.
        AccountKit.waitToast("已是最新版本")

        // the night-mode icon flips the stored mode and recolours the header
        m.b.ivTheme.performClick()
        assertTrue(PrefsStore.isNightMode())
        assertEquals(R.drawable.s, shadowOf(m.b.ivTheme.drawable).createdFromResId)
        assertEquals(m.main.get().getColor(R.color.c), m.b.tvNickname.currentTextColor)
        m.b.ivTheme.performClick()
        assertFalse(PrefsStore.isNightMode())
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, the nickname's colour in day mode.
        assertEquals(-1, m.b.tvNickname.currentTextColor)
    }

    @Test
    fun svipTagByLevelAndAFailedRefreshKeepsTheCache() {
        TestSupport.server()
        TestSupport.login("13800000002", "654321")   // svip level 3650
        val m = mine()
        // The tag follows the svip level: 3650 gives SVIP年卡, 30 gives SVIP in the previous test,
        // and 0 hides the tag.
        TestSupport.waitFor { m.b.tvSvip.text.toString() == "SVIP年卡" }
        TestSupport.login("13800000001", "123456")   // level 0, back on the tab
        // Pausing and resuming reruns the tab's user refresh, now with the second login's session.
        m.main.pause().resume()
        TestSupport.waitFor { m.b.tvReading.text.toString() == "累计阅读40分钟" }
        assertEquals(View.GONE, m.b.tvSvip.visibility)

        // an unknown session: the server's message, the cached header stays (empty nickname: 未设置)
        PrefsStore.setToken("stale")
        PrefsStore.setNickname("")
        m.main.pause().resume()
        assertEquals("未设置", m.b.tvNickname.text.toString())
        AccountKit.waitToast("请先登录")
        assertEquals("未设置", m.b.tvNickname.text.toString())
        assertEquals("累计阅读40分钟", m.b.tvReading.text.toString())
    }
}
