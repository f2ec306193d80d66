/*
 * Plays a short coin chime generated in code: three sine tones with a decaying envelope are
 * written into a 16-bit mono buffer at 44.1 kHz and played once through a static AudioTrack.
 * playThrottled is the entry point; it drops calls under 250 ms apart and runs synthesize on a
 * background IO scope, whose SupervisorJob keeps one failed playback from cancelling later ones.
 * Each play builds, sleeps through and releases its own track, so nothing audio-related is shared
 * between calls.
 */
package app.coin

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Coin-earned chime: a short three-note jingle synthesized in code and played through an AudioTrack. */
object CoinSoundPlayer {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile private var lastPlayTime = 0L

    /** Plays the coin sound, throttled (>=250ms apart) so rapid grants don't stack/overlap; fire and forget. */
    fun playThrottled() {
        val now = System.currentTimeMillis()
        if (now - lastPlayTime < 250L) return
        lastPlayTime = now
        scope.launch {
            try { synthesize() } catch (t: Throwable) { Log.w("CoinSound", "play failed: ${t.message}") }
        }
    }

    /** Synthesizes the three notes one after another into a static AudioTrack and plays them, blocking until done. */
    private fun synthesize() {
        val sampleRate = 44100.0
        val notes = listOf(987.77 to 0.07, 1318.51 to 0.07, 1567.98 to 0.10)   // B5, E6, G6
        // The three durations sum to 0.24 s, about 10584 samples at 44100 Hz.
        val totalSec = notes.sumOf { it.second }
        val buf = ShortArray((totalSec * sampleRate).toInt())
        var off = 0
        for ((freq, secs) in notes) {
            val n = (secs * sampleRate).toInt()
            for (i in 0 until n) {
                val t = i / sampleRate
                // exponential decay (coin "ding") times a quick linear attack (~4ms) to avoid a click.
                var env = Math.exp(-18.0 * t)
                // 176 samples at 44100 Hz is about 4 ms, the length of the fade-in.
                if (i < 176) env *= i / 176.0
                // sine plus a 25% partial at twice the frequency for brightness.
                val v = (Math.sin(2 * Math.PI * freq * t) + 0.25 * Math.sin(2 * Math.PI * freq * t * 2.0)) * 0.5 * env
                // The bounds check keeps writes inside the buffer if per-note rounding ever
                // exceeds the total size.
                if (off + i < buf.size) buf[off + i] = (v.coerceIn(-1.0, 1.0) * Short.MAX_VALUE * 0.7).toInt().toShort()
            }
            off += n
        }
        // buf.size * 2 is the buffer size in bytes for 16-bit samples; a static track must hold
        // the whole clip, so the minimum is raised to fit it.
        val minBuf = AudioTrack.getMinBufferSize(sampleRate.toInt(), AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT).coerceAtLeast(buf.size * 2)
        val track = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate.toInt(),
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBuf, AudioTrack.MODE_STATIC
        )
        try {
            track.write(buf, 0, buf.size)   // buffered fully (~0.24s, small), then play
            track.play()
            // The sleep covers the clip (about 240 ms) plus 120 ms so stop and release do not cut
            // the sound short.
            try { java.lang.Thread.sleep((totalSec * 1000).toLong() + 120) } catch (_: InterruptedException) {}
        } finally {
            runCatching { track.stop() }
            runCatching { track.release() }
        }
    }
}
