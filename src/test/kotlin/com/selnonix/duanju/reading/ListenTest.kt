/*
 * Tests ListenInfoActivity and HearActivity, with ShadowMediaPlayer standing in for the media
 * player and the test server supplying chapters and audio. The info screen lists the chapters and
 * opens the player at the chapter tapped. The player plays, turns the disc, refreshes its native
 * ad and earns listen coins, and it reports listening minutes, none of which go on while paused.
 * It stays within chapter bounds, stops earning on a playback error, and still starts when play is
 * tapped during prepare. audio() registers the chapter audio and collects every player created, so
 * the count of players tells how many chapters were loaded.
 */
package com.selnonix.duanju.reading

import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coin.PrefsStore
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.TestSupport.waitFor
import com.selnonix.duanju.data.remote.ApiClient
import com.selnonix.duanju.ui.listen.HearActivity
import com.selnonix.duanju.ui.listen.ListenInfoActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ListenTest {
    /** ShadowMediaPlayer plays the server's chapter audio (one file for every chapter); returns the players made. */
    private fun audio(prepareMs: Int = 0): List<ShadowMediaPlayer> {
        // The url comes from the server's hearInit answer for hear 2, so the shadow knows that
        // data source: 600 000 ms long, prepared after prepareMs.
        val url = runBlocking { ApiClient.api.hearInit(ApiClient.toBody(mapOf("hear_id" to 2, "xuid" to 1))).data!!.url!! }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, prepareMs))
        // The returned list fills as each player is created, after this call returns.
        return ArrayList<ShadowMediaPlayer>().also { made -> ShadowMediaPlayer.setCreateListener { _, shadow -> made += shadow } }
    }

    /**
     * Every TextView text under v, depth first; other views add nothing.
     */
    private fun texts(v: View): List<CharSequence> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text)

    @Test
    fun audiobookInfoShowsHearAndChaptersAndOpensThePlayer() {
        TestSupport.server()
        val info = start<ListenInfoActivity> { ListenInfoActivity.start(it, 2) }.get()
        val list = info.findViewById<RecyclerView>(R.id.d1)
        waitFor { list.adapter!!.itemCount == 4 && info.text(R.id.n2) == "老宅疑云" }
        assertTrue(info.text(R.id.o1).isNotEmpty() && info.text(R.id.F1).isNotEmpty())
        info.click(R.id.p)
        val play = info.next()
        // The play button opens chapter 1; the row at position 2 opens index 3, one more than its
        // position.
        assertEquals(listOf(HearActivity::class.java.name, 2, 1), listOf(play.component?.className, play.getIntExtra("hear", 0), play.getIntExtra("index", 0)))
        list.row(2).performClick()
        assertEquals(3, info.next().getIntExtra("index", 0))

        // An id of 0 finishes the info screen with a toast.
        assertTrue(start<ListenInfoActivity> { ListenInfoActivity.start(it, 0) }.get().isFinishing)
        assertEquals("参数无效", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun playerPlaysTurnsTheDiscPausesEarnsListenCoinsAndReportsListeningTime() {
        TestSupport.server()
        TestSupport.login()
        // Starting at 100 makes the 105 shown after one interval a listen award of 5.
        PrefsStore.putLong("pendingVideoCoins", 100)
        TestSupport.sdksStarted()
        audio()
        val hear = start<HearActivity> { HearActivity.start(it, 2, 1) }
        val a = hear.get()
        val disc = a.findViewById<View>(R.id.g0)
        val ad = a.findViewById<ViewGroup>(R.id.L0)
        val overlay = a.findViewById<ViewGroup>(R.id.Y)
        waitFor { a.text(R.id.p) == "暂停" }
        assertEquals("第1集" to 1, a.text(R.id.n2) to overlay.childCount)
        // Restarts the ticker so the minute reported below is counted from this point.
        TestSupport.restartWatchTicker()
        val before = minutes(true)
        val firstAd = ad.getChildAt(0)!!
        // 61 s covers one full 60 s interval.
        idleFor(61)
        assertNotEquals(0f, disc.rotation)
        assertTrue(texts(overlay).contains("105积分"))       // the hear count added after the 60 s interval
        assertTrue(ad.getChildAt(0) !== firstAd)           // the native ad refreshed
        waitFor { minutes(true) == before + 1 }

        a.click(R.id.q)                                    // pause
        assertEquals("播放", a.text(R.id.p))
        // While paused, neither the disc angle nor the pending coins (still 105) change over
        // another 61 s.
        val angle = disc.rotation
        idleFor(61)
        assertEquals(angle to 105L, disc.rotation to PrefsStore.getLong("pendingVideoCoins", 0))
        a.click(R.id.p)                                    // play again
        assertEquals("暂停", a.text(R.id.p))
        hear.pause().stop().destroy()
    }

    @Test
    fun playerChangesChaptersWithinBoundsAndToastsPlaybackErrors() {
        TestSupport.server()
        TestSupport.login()
        val players = audio()
        val hear = start<HearActivity> { HearActivity.start(it, 2, 1) }.get()
        waitFor { hear.text(R.id.n2) == "第1集" }
        hear.click(R.id.r)
        assertEquals("已是第一章", ShadowToast.getTextOfLatestToast())
        // Each "next" creates one new player, so the wait expects 2, 3 and then 4 players.
        repeat(3) { hear.click(R.id.o); waitFor { players.size == it + 2 } }
        waitFor { hear.text(R.id.n2) == "第4集" }
        hear.click(R.id.o)                                 // past the last chapter
        waitFor { ShadowToast.getTextOfLatestToast() == "已是最后一集" }
        TestSupport.restartWatchTicker()
        val before = minutes(true)
        idleFor(61)                                        // chapter 4 plays on, timed
        waitFor { minutes(true) == before + 1 }
        hear.click(R.id.r)
        // "Previous" from chapter 4 loads chapter 3 into a fresh player and starts it.
        waitFor { hear.text(R.id.n2) == "第3集" && players.last().state == ShadowMediaPlayer.State.STARTED }
        // Zeroed so any coin earned after the error would show.
        PrefsStore.putLong("pendingVideoCoins", 0)
        players.last().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals("播放错误", ShadowToast.getTextOfLatestToast())
        idleFor(61)                                        // the coin overlay stopped with the error
        assertEquals(0L, PrefsStore.getLong("pendingVideoCoins", 0))
    }

    @Test
    fun playTappedWhileTheChapterPreparesLeavesItToStartWhenPrepared() {
        TestSupport.server()
        val players = audio(prepareMs = 1000)
        val hear = start<HearActivity> { HearActivity.start(it, 2, 1) }.get()
        waitFor { players.size == 1 }
        // The shadow now acts on calls made in the wrong state the way a device does, rather than
        // ignoring them, so a start made before preparing ends would show here.
        players[0].invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE   // as on a device
        hear.click(R.id.q)                                 // play, while the chapter prepares
        // One second passes the 1000 ms prepare delay, after which the player must be started.
        idleFor(1)
        assertEquals(ShadowMediaPlayer.State.STARTED to "暂停", players[0].state to hear.text(R.id.p))
        assertNull(ShadowToast.getTextOfLatestToast())     // no playback error
    }
}
