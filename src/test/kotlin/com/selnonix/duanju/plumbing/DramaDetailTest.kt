/*
 * Runs DramaDetailActivity under Robolectric against the test server and checks four things:
 * episode coins earned on the main looper clock, the episode cap, the favourite star, and the
 * invalid-id and locked-episode paths. The helpers read the locally pending coins from PrefsStore.
 * They find text views by prefix inside the activity's fragment container, so every assertion goes
 * through what the screen shows.
 */
package com.selnonix.duanju.plumbing

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.coin.*
import app.djx.DramaCoinManager
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.ui.drama.DramaDetailActivity
import com.selnonix.duanju.ui.user.FavoriteActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DramaDetailTest {
    /**
     * Coins earned so far on this device under "pendingVideoCoins", 0 when nothing was stored yet.
     */
    private fun pending() = PrefsStore.getLong("pendingVideoCoins", 0L)
    private fun text(a: DramaDetailActivity, t: String) = Plumb.texts(a.findViewById(R.id.fragment_container), t)
    private fun tap(a: DramaDetailActivity, t: String) = text(a, t).single().performClick()
    /**
     * The click goes to the label's parent view rather than to the label itself.
     */
    private fun star(a: DramaDetailActivity, t: String) = (text(a, t).single().parent as View).performClick()
    private fun waitToast(t: String) = TestSupport.waitFor { ShadowToast.getTextOfLatestToast()?.toString() == t }

    /** The detail screen from the Intent DramaDetailActivity.start builds in an opening activity. */
    private fun detail(id: Long, index: Int = 1) = Plumb.activity().let {
        // start only records the Intent on the opener's shadow; the next line takes it back, so
        // the detail screen is set up with exactly the extras start writes.
        DramaDetailActivity.start(it, id, index)
        Robolectric.buildActivity(DramaDetailActivity::class.java, shadowOf(it).nextStartedActivity).setup()
    }

    @Test
    fun detailFromFavouritesEarnsCoinsStarsAndReportsTime() {
        TestSupport.server()
        TestSupport.login()
        Plumb.appStarted()
        TestSupport.restartWatchTicker()
        // Read before anything is watched, so the server's count can later be expected to rise by
        // exactly one minute.
        val minutes = runBlocking { ApiClient.api.userIndex().data!!.zongdu!! }
        val fav = Robolectric.buildActivity(FavoriteActivity::class.java, Intent(Plumb.app, FavoriteActivity::class.java)).setup().get()
        val list = fav.findViewById<RecyclerView>(R.id.recycler_view)
        // Each poll also advances the main looper by 20 ms, so the list's posted load and bind
        // steps get to run.
        TestSupport.waitFor { Plumb.idleMs(20); Plumb.texts(list, "逆袭人生").isNotEmpty() }
        (0 until list.childCount).map { list.getChildAt(it) }.single { Plumb.texts(it, "逆袭人生").isNotEmpty() }.performClick()
        val ctl = Robolectric.buildActivity(DramaDetailActivity::class.java, shadowOf(fav).nextStartedActivity).setup()
        val a = ctl.get()
        // The overlay's star asks the server: drama 7301234567890 is a favourite of user 1.
        TestSupport.waitFor { text(a, "已收藏").size == 1 }

        Plumb.idleMs(61_000) // 6 ticks of 10 s, 20 coins each (seed coin config); 60 s watched
        // 6 ticks × 20 coins = 120.
        assertEquals(120L, pending())
        assertEquals(1, text(a, "120积分").size)
        // Watching for the full 60 s is what makes the server's zongdu go up by one, counted from
        // the value read before.
        TestSupport.waitFor { runBlocking { ApiClient.api.userIndex().data!!.zongdu } == minutes + 1 }

        // Unstar then star again, each step confirmed by its own toast before the next click.
        star(a, "已收藏")
        waitToast("已取消收藏")
        star(a, "收藏")
        waitToast("已收藏")
        ctl.pause().stop().destroy()
    }

    @Test
    fun coinsCapPauseCompletionAndPageChange() {
        TestSupport.server()
        Plumb.appStarted()
        // 30 coins a tick against the cap of 200: the 7th tick adds only the 20 left.
        PrefsStore.setCoinConfig("""{"coin_drama_min":"30","coin_drama_max":"30","coin_drama_episode_max":"200"}""")
        CoinConfigManager.loadCachedConfig()
        try {
            val ctl = detail(7301234567892L)
            val a = ctl.get()
            Plumb.idleMs(60_000)
            assertEquals(180L, pending())
            assertEquals(1, text(a, "+30").size)
            Plumb.idleMs(40_000)
            assertEquals(200L, pending())
            // After the page change one more tick adds a full 30 (200 + 30 = 230), so the cap
            // counts per page, not per screen.
            tap(a, "下一集") // a page change
            Plumb.idleMs(10_000)
            assertEquals(1, text(a, "230积分").size)
            // While paused, a full minute adds nothing: pending stays 230.
            ctl.pause()
            Plumb.idleMs(60_000)
            assertEquals(230L, pending())
            ctl.resume()
            // One tick after resuming: 230 + 30 = 260.
            Plumb.idleMs(10_000)
            assertEquals(260L, pending())
            // Playback completion reported through the manager's listener; the following minute
            // must add no coins.
            DramaCoinManager.listener.onDJXVideoCompletion(null)
            Plumb.idleMs(60_000)
            assertEquals(260L, pending())
            ctl.pause().stop().destroy()
        } finally {
            // Restores the server's coin config, since the altered config would otherwise stay
            // cached in the singletons for later tests.
            runBlocking { CoinConfigManager.fetchConfig() }
        }
    }

    @Test
    fun unknownIdLockedEpisodeAndLoggedOutStar() {
        TestSupport.server()
        Plumb.appStarted()
        // An id of 0 makes the screen finish at once and toast the reason.
        assertTrue(detail(0L).get().isFinishing)
        waitToast("短剧 id 无效")

        // Episodes above 5 are locked; UnlockListener confirms, so episode 6 shows.
        val ctl = detail(7301234567893L, 5)
        val a = ctl.get()
        tap(a, "下一集")
        // Runs the posted unlock and episode switch before the title is checked.
        Plumb.idle()
        assertEquals(1, text(a, "第 6 集 / 共 50 集").size)
        // Nobody is logged in: the star's likeAdd is refused and the server's message shown.
        star(a, "收藏")
        waitToast("请先登录")
        // The back label finishes the activity itself.
        tap(a, "‹ 返回")
        assertTrue(a.isFinishing)
        ctl.pause().stop().destroy()
    }
}
