/*
 * Tests the coin and watch-time helpers against the test server. It covers how the coin config
 * loads from cache and then from the server, and how bad values are corrected. WatchTimeReporter
 * is checked as it counts and reports listening seconds across start, stop, resume and finish. The
 * listen coin overlay, the throttled coin sound, ImageLoader, QR codes and the drama SDK's
 * downloader are tested too. Time moves through the main looper via idleFor, and server-side
 * results are read back through user/index. Singleton state is reset before use or restored in
 * finally.
 */
package com.selnonix.duanju.plumbing

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import android.view.ViewGroup
import android.widget.*
import app.coin.*
import app.djx.BitmapDownloader
import com.bytedance.sdk.djx.net.img.Picasso
import com.google.zxing.*
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.selnonix.duanju.R
import com.selnonix.duanju.TestSupport
import com.selnonix.duanju.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class CoinPlumbingTest {
    // Converts seconds to the milliseconds that Plumb.idleMs takes.
    private fun idleFor(s: Long) = Plumb.idleMs(s * 1000)
    // The stored pending coin count, which the overlay shows as N积分.
    private fun pending() = PrefsStore.getLong("pendingVideoCoins", 0)

    @Test
    fun coinConfigCachedThenFetchedAndParsed() {
        TestSupport.server()
        Plumb.appStarted()
        // As HsApp.onCreate: the cached copy first, then the server's.
        PrefsStore.setCoinConfig("""{"coin_drama_min":"30","coin_drama_max":"10","coin_drama_interval":"0",
            "coin_drama_episode_max":"abc","coin_book_min":"-5","coin_book_max":" ","coin_hear_interval":"15"}""")
        CoinConfigManager.loadCachedConfig()
        try {
            // min 30 and max 10 are swapped. 2000 draws spanning exactly 10..30 show that the
            // range is reordered, not rejected.
            val drama = List(2000) { CoinConfigManager.randomDramaCount() }
            assertEquals(10L to 30L, drama.min() to drama.max())
            // An interval of 0 gives 10 s, the unparsable episode max gives 200, min -5 with a
            // blank max gives exactly 1, and a hear interval of 15 gives 15 000 ms.
            assertEquals(10_000L, CoinConfigManager.dramaIntervalMillis())
            assertEquals(200L, CoinConfigManager.dramaEpisodeMax())
            assertEquals(1L, CoinConfigManager.randomBookCount())
            assertEquals(15_000L, CoinConfigManager.hearIntervalMillis())
            // The server's config replaces the cached one, and its JSON is cached in turn.
            assertTrue(runBlocking { CoinConfigManager.fetchConfig() })
            assertEquals(20L, CoinConfigManager.randomDramaCount())
            assertEquals(60_000L, CoinConfigManager.hearIntervalMillis())
            assertTrue(PrefsStore.getCoinConfig()!!.contains("\"coin_hear_interval\":\"60\""))
        } finally {
            // The fetch is repeated in finally, so a failed assertion still leaves the server's
            // config for later tests.
            runBlocking { CoinConfigManager.fetchConfig() }
        }
    }

    @Test
    fun watchTimeReportsAndRetries() {
        var server = TestSupport.server()
        TestSupport.restartWatchTicker()
        WatchTimeReporter.finish() // no target left by another test (nobody is logged in yet)
        // Reads the listening minutes the server holds for the logged-in user.
        fun minutes() = runBlocking { ApiClient.api.userIndex().data!!.tingdu }
        // Waits for at least one minute, then allows 300 ms for any late extra report before
        // requiring exactly 1.
        fun settled() { TestSupport.waitFor { minutes()!! >= 1 }; Thread.sleep(300); assertEquals(1, minutes()) }

        WatchTimeReporter.start(2, 1, 1)
        idleFor(50)
        WatchTimeReporter.stop() // logged out: dropped, not kept
        TestSupport.login("13800000001", "123456") // user 2: no listening time yet
        WatchTimeReporter.start(2, 1, 1)
        idleFor(25)
        WatchTimeReporter.start(2, 2, 1) // a switch reports the 25 s of hear 1
        idleFor(25)
        WatchTimeReporter.stop()
        WatchTimeReporter.resume()
        idleFor(25)
        WatchTimeReporter.finish()
        // 25 s before the switch, 25 s after it and 25 s after resume make 75 s, which is one
        // whole minute.
        settled() // 75 s; any of the three missing leaves less than a minute

        WatchTimeReporter.start(2, 3, 1)
        idleFor(50)
        // The server is down while 50 s are counted, so the report made on stop fails and the
        // seconds stay in the current record.
        server.stop()
        try {
            WatchTimeReporter.stop()
            val rec = Plumb.get<WatchTimeReporter.WatchRecord>(WatchTimeReporter, "current")
            TestSupport.waitFor { rec.seconds == 50 }
        } finally {
            server = TestSupport.server() // fresh seed data: user 2 at 0 again
        }
        TestSupport.login("13800000001", "123456")
        WatchTimeReporter.resume()
        idleFor(10) // 50 kept + 10: the 60 s report
        settled()
        idleFor(10)
        WatchTimeReporter.start(2, 3, 2) // the next chapter: chapter 1's 10 s are sent as chapter 1's
        // The WatchTime log is checked for the chapter-1 report of 10 s.
        TestSupport.waitFor { ShadowLog.getLogsForTag("WatchTime").any { "pid=3 xuid=1 start=0 +10s" in it.msg } }
        WatchTimeReporter.finish()
    }

    @Test
    fun listenCoinOverlayCoinsAndCoinSoundThrottle() {
        TestSupport.server()
        Plumb.appStarted()
        runBlocking { CoinConfigManager.fetchConfig() } // 5 coins every 60 s
        PrefsStore.putLong("pendingVideoCoins", 40)
        val a = Plumb.activity()
        val frame = FrameLayout(a).also { Plumb.content(a).addView(it) }
        ListenCoinOverlay.attach(frame)
        ListenCoinOverlay.attach(frame) // replaces the first
        assertEquals(1, frame.childCount)
        assertEquals(1, Plumb.texts(frame, "40积分").size)
        ListenCoinOverlay.start()
        // 60 s at 5 coins per 60 s adds 5, so 40 becomes 45, both stored and shown.
        idleFor(60)
        assertEquals(45L, pending())
        assertEquals(1, Plumb.texts(frame, "45积分").size)
        ListenCoinOverlay.stop()
        // Once stopped, 180 s add nothing.
        idleFor(180)
        assertEquals(45L, pending())
        // reset removes the overlay from its frame.
        ListenCoinOverlay.reset()
        assertEquals(0, frame.childCount)

        // Each sound that plays reaches AudioTrack.play, made to fail here so that it logs.
        Plumb.set(CoinSoundPlayer, "lastPlayTime", 0L)
        ShadowAudioTrack.enableIllegalStateOnPlay(true)
        try {
            fun plays() = ShadowLog.getLogsForTag("CoinSound").size
            // Of two calls made at once, only one plays. After 300 ms of real and looper time, a
            // third call plays again.
            CoinSoundPlayer.playThrottled()
            CoinSoundPlayer.playThrottled()
            TestSupport.waitFor { plays() == 1 }
            Thread.sleep(300)
            Plumb.idleMs(300)
            CoinSoundPlayer.playThrottled()
            TestSupport.waitFor { plays() == 2 }
        } finally {
            ShadowAudioTrack.enableIllegalStateOnPlay(false)
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun imageLoaderQrCodeAndSdkDownloader() {
        // Media files are served beside the API path on the same test server.
        val media = TestSupport.server().baseUrl().replace("/api/", "/media/")
        val a = Plumb.activity()
        fun iv() = ImageView(a).also { Plumb.content(a).addView(it, ViewGroup.LayoutParams(96, 96)) }
        fun bmp(v: ImageView) = (v.drawable as BitmapDrawable).bitmap
        val placeholder = (a.getDrawable(R.drawable.image_placeholder) as BitmapDrawable).bitmap

        val http = iv()
        ImageLoader.loadImage(http, media + "avatar.png")
        TestSupport.waitFor { http.drawable is BitmapDrawable && !bmp(http).sameAs(placeholder) }
        val svg = iv()
        val code = Base64.encodeToString(
            """<svg><circle fill="rgb(300, 20, 30)"/><text x="1">张三</text></svg>""".toByteArray(), Base64.NO_WRAP)
        ImageLoader.loadImage(svg, "data:image/svg+xml;base64,$code")
        val circle = bmp(svg)
        assertEquals(240, circle.width)
        assertEquals(Color.rgb(255, 20, 30), circle.getPixel(120, 6))
        assertTrue((80..160).any { x -> (80..160).any { y -> circle.getPixel(x, y) == Color.WHITE } })
        // null, a relative path and a non-base64 SVG data uri all leave the placeholder.
        for (other in listOf(null, "avatar.png", "data:image/svg+xml;utf8,<svg/>")) {
            val v = iv()
            ImageLoader.loadImage(v, other)
            assertTrue(bmp(v).sameAs(placeholder))
        }
        // A view given no image before its network image came keeps the placeholder.
        val reused = iv()
        ImageLoader.loadImage(reused, media + "avatar.png?reused")
        // The view is cleared before its download finishes. Loading the same URL into a second
        // view shows when that download is done, and the cleared view must still hold the
        // placeholder afterwards.
        ImageLoader.loadImage(reused, null)
        val same = iv().also { ImageLoader.loadImage(it, media + "avatar.png?reused") }
        TestSupport.waitFor { same.drawable is BitmapDrawable && !bmp(same).sameAs(placeholder) }
        Plumb.idle()
        assertTrue(bmp(reused).sameAs(placeholder))

        val link = "http://127.0.0.1/invite?code=HS1001"
        val qr = QrCodeGenerator.createQrBitmap(link, 400)!!
        val px = IntArray(400 * 400).also { qr.getPixels(it, 0, 400, 0, 0, 400, 400) }
        // The generated bitmap is decoded back with a QR reader to prove that it encodes the link;
        // empty text yields null.
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(400, 400, px)))).text)
        assertNull(QrCodeGenerator.createQrBitmap("", 400))

        // The drama SDK's image downloader as DjxSdkHolder.init installs it.
        Plumb.appStarted()
        // The SDK's Picasso singleton is read through Plumb to reach the downloader that was
        // installed in it.
        val picasso = Plumb.get<Picasso>(Picasso::class.java, "singleton")
        val loader = Plumb.get<Any>(picasso, "downloader") as BitmapDownloader
        val png = loader.load(Uri.parse(media + "avatar.png"), 0)
        assertEquals(96, png.bitmap.width)
        // A non-image gives a null bitmap, but its stream still carries the raw bytes, equal to
        // the stub server's file.
        val wav = loader.load(Uri.parse(media + "tone.wav"), 0)
        assertNull(wav.bitmap)
        assertArrayEquals(javaClass.getResourceAsStream("/stubserver/media/tone.wav")!!.readBytes(), wav.inputStream.readBytes())
    }
}
