/*
 * Tracks how long one viewing target has been watched and posts the seconds to the server in
 * batches. A main-thread ticker starts the first time the object is touched and reposts itself
 * every second. While running is true, it adds one second and flushes at 60. start, stop, resume
 * and finish are synchronized on the object and switch or pause the target. report zeroes the
 * counter at once and uploads on an IO coroutine, and a failed upload hands the seconds back
 * through addSeconds.
 */
package app.coin

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.selnonix.duanju.data.remote.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 记录当前观看目标，累积秒数并通过 browseAddlog 上报（type/pid/xuid/start/timing/source）。
 *
 * 上报触发：每累计 [REPORT_THRESHOLD_SECONDS] 秒发一次 / 目标切换 / [stop] / [finish]。
 * 上报失败 → 秒数放回仍为当前目标的记录，下次累积后一并重试。
 */
object WatchTimeReporter {
    /**
     * A record is matched by type and pid. xuid and start are mutable, so start can point an
     * existing record at a new xuid and start without replacing it.
     */
    class WatchRecord(val type: Int, val pid: Long, val source: String, var xuid: Int, var start: Int) {
        var seconds: Int = 0
    }

    private const val REPORT_THRESHOLD_SECONDS = 60

    val instance get() = this

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val handler = Handler(Looper.getMainLooper())

    private var current: WatchRecord? = null

    private var running: Boolean = false

    // 主线程每秒为当前目标计 1 秒，攒满阈值即上报
    private val ticker = object : Runnable {
        override fun run() {
            if (running) {
                current?.let {
                    // Under the same lock as addSeconds, so a failed report's seconds are not lost.
                    synchronized(this@WatchTimeReporter) { it.seconds++ }
                    // Example: the 60th tick makes seconds 60, so flush reports 60 and the counter
                    // restarts at 0.
                    if (it.seconds >= REPORT_THRESHOLD_SECONDS) {
                        // 在主线程调用带锁的 flush
                        flush()
                    }
                }
            }
            handler.postDelayed(this, 1000)
        }
    }

    init {
        handler.postDelayed(ticker, 1000)
    }

    /** 上报失败时把秒数加回记录，仅当它仍是当前目标。 */
    @Synchronized
    private fun addSeconds(rec: WatchRecord, seconds: Int) {
        // Once finish clears current, or start swaps in a new record, the failed seconds of the
        // old record are dropped rather than re-added.
        if (current === rec) {
            rec.seconds += seconds
        }
    }

    /**
     * 设置/切换当前观看目标。
     * 目标变化时把上一目标剩余的秒数立即上报（不丢）。
     */
    @Synchronized
    fun start(type: Int, pid: Long, xuid: Int, start: Int = 0, source: String = "sty") {
        val prev = current
        // Example: moving from xuid 1 to xuid 2 with 30 seconds counted reports those 30 under
        // xuid 1 before the record changes.
        if (prev != null && (prev.type != type || prev.pid != pid || prev.xuid != xuid)) {
            // 切目标：把上一目标剩余秒数补报
            report(prev)
        }
        // The same type and pid reuses the record and keeps its source. A different type or pid
        // creates a fresh record with zero seconds.
        if (prev != null && prev.type == type && prev.pid == pid) {
            // 同一 type/pid：更新 xuid 和 start，秒数继续累计
            prev.xuid = xuid
            prev.start = start
        } else {
            current = WatchRecord(type, pid, source, xuid, start)
        }
        running = true
    }

    /** 暂停计时，已累积秒数立即上报；start 不小于 0 时先更新记录的 start。 */
    @Synchronized
    fun stop(start: Int = -1) {
        running = false
        val rec = current ?: return
        if (start >= 0) {
            rec.start = start
        }
        report(rec)
    }

    /** 恢复计时（需已有目标）。 */
    @Synchronized
    fun resume() {
        if (current != null) {
            running = true
        }
    }

    /** 结束当前目标：上报当前剩余秒数并清空目标。 */
    @Synchronized
    fun finish() {
        running = false
        val cur = current ?: return
        current = null
        report(cur)
    }

    @Synchronized
    private fun flush() {
        current?.let { report(it) }
    }

    /**
     * 上报记录当前累计的秒数。未登录时直接清零，不上报。
     */
    @Synchronized
    fun report(rec: WatchRecord) {
        // An empty counter sends nothing, so a stop or finish right after a flush makes no
        // request.
        if (rec.seconds <= 0) return
        if (!PrefsStore.isLoggedIn) {
            // 未登录不累积 / 不上报
            rec.seconds = 0
            return
        }
        val sec = rec.seconds
        // The counter is zeroed before the coroutine starts, so ticks during the upload count
        // toward the next batch.
        rec.seconds = 0
        // xuid and start are taken now, so a later start() update cannot move these seconds to
        // another episode or chapter.
        val xuid = rec.xuid
        val start = rec.start
        scope.launch {
            try {
                val resp = ApiClient.api.browseAddlog(
                    ApiClient.toBody(
                        mapOf(
                            "type" to rec.type,
                            "pid" to rec.pid,
                            "xuid" to xuid,
                            "start" to start,
                            "timing" to sec,
                            "source" to rec.source
                        )
                    )
                )
                Log.d("WatchTime", "addlog type=${rec.type} pid=${rec.pid} xuid=$xuid start=$start +${sec}s code=${resp.code}")
            } catch (e: Exception) {
                // 失败放回累积，下次重试
                Log.w("WatchTime", "addlog 失败，${sec} 秒保留待下批补报", e)
                // If the target is unchanged, the count is already past the threshold. For
                // example, 60 returned plus 3 counted meanwhile makes 63, and the next tick
                // flushes 64.
                addSeconds(rec, sec)
            }
        }
    }
}
