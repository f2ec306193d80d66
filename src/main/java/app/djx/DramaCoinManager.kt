/*
 * Turns short-drama playback events into a floating coin overlay and a favorite toggle. The SDK
 * calls listener: play and continue events set playing, start the main-thread rewardTicker and
 * spin every registered widget, while pause, completion and close stop the ticker. Each tick adds
 * a capped random amount to episodeEarned and to the persisted pendingVideoCoins count, then
 * refreshes every widget's total and plays a +N float. Widgets built by createCustomView stay in
 * widgets until their root detaches, and favorite state is shared across them through favored,
 * dramaId and syncedDramaId, fetched and toggled via ApiClient coroutines.
 */
package app.djx

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.coin.CoinConfigManager
import app.coin.PrefsStore
import app.coin.WatchTimeReporter
import app.coin.showToast
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.selnonix.duanju.HsApp
import com.selnonix.duanju.R
import com.selnonix.duanju.data.remote.ApiClient
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 短剧积分悬浮控件管理器：
 * - 作为 IDJXDramaListener 监听视频生命周期，播放时定时累加待领取积分
 * - 通过 createCustomView 把转圈金币、累计积分与 +N 气泡渲染到视频上
 * - 收藏按钮位于累计积分下方
 */
object DramaCoinManager {

    /**
     * Shared main-looper handler: rewardTicker runs on it, and every update of an existing widget
     * in this object is posted to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 当前视频是否处于播放状态（用于判断是否应当计时） */
    @Volatile
    private var playing: Boolean = false

    /** 当前集已累计奖励（受每集上限约束） */
    private var episodeEarned = 0L

    /** 当前播放的短剧 id */
    private var dramaId = 0L

    /** 当前页码（与 refreshVisibility 配对使用） */
    private var currentPage = 1

    /** 当前短剧是否已收藏 */
    @Volatile
    private var favored = false

    /** 已同步收藏状态的 dramaId，避免重复请求 */
    @Volatile
    private var syncedDramaId = 0L

    /** 当前已创建的控件集合（为每个创建的视图维护绑定关系，便于滑动后同步状态） */
    private val widgets: CopyOnWriteArrayList<CoinWidgetHolder> = CopyOnWriteArrayList()

    /** 收藏相关接口请求使用的协程作用域 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Keeps the views an overlay needs later, so that ticker, spin and favorite updates can reach
     * every live copy. index is the page the overlay belongs to and defaults to 1 until
     * createCustomView sets it. spinAnimation is filled lazily on the first spin and then reused.
     */
    private class CoinWidgetHolder(
        val root: View,
        val ivSpin: ImageView,
        val tvTotal: TextView,
        val tvGain: TextView,
        var spinAnimation: RotateAnimation?,
        val favorBox: LinearLayout,
        val tvFavorStar: TextView,
        val tvFavorLabel: TextView,
        var index: Int = 1
    )

    /**
     * Converts dp to pixels by truncation, e.g. 56 dp at density 2.75 gives 154.
     */
    private fun scaleDp(density: Float, dp: Int): Int = (dp * density).toInt()

    /**
     * Entry point the drama SDK calls; each playback callback pairs a change of playing with
     * starting or cancelling rewardTicker, so the flag and the ticker stay in step.
     */
    val listener: IDJXDramaListener = object : IDJXDramaListener() {
        override fun createCustomView(parent: ViewGroup?, map: Map<String, Any>?): View {
            Log.d("DramaCoin", "createCustomView map=${map?.toString()?.take(120)}")
            val holder = createWidget(parent!!.context)
            // The overlay is tagged with the map's index when it is a number, otherwise with the
            // current page, so refreshVisibility can show the favorite button only on the overlay
            // of the page being watched.
            holder.index = (map?.get("index") as? Number)?.toInt() ?: currentPage
            widgets.add(holder)
            // A view created mid-playback starts spinning at once instead of waiting for the next
            // play event.
            if (playing) postSpin(holder)
            // Visibility and favorite look are applied on a later main-loop pass, after the new
            // holder is already in widgets.
            mainHandler.post {
                refreshVisibility()
                updateFavorButton(holder)
            }
            // Returns at once when no drama is known or its status is already synced, so calling
            // it for every created view costs at most one request per drama.
            fetchFavorStatus()
            return holder.root
        }

        override fun onDJXPageChange(page: Int, map: Map<String, Any>?) {
            Log.d("DramaCoin", "page change -> $page")
            // The stored page is one above the callback's value, e.g. page 0 becomes currentPage
            // 1.
            currentPage = page + 1
            if (playing) WatchTimeReporter.start(3, dramaId, currentPage)
            // The per-episode cap starts over on every page, and resetEpisode also reschedules the
            // ticker, so the first tick of the new page comes a full interval later.
            resetEpisode()
        }

        override fun onDJXClose() {
            playing = false
            cancelTicker()
            WatchTimeReporter.finish()
        }

        override fun onDJXVideoCompletion(map: Map<String, Any>?) {
            playing = false
            cancelTicker()
            // Spin stops are posted so they reach views on the main thread in order with any
            // pending spin start.
            widgets.forEach { postStopSpin(it) }
            WatchTimeReporter.stop()
        }

        override fun onDJXVideoContinue(map: Map<String, Any>?) {
            playing = true
            scheduleTicker()
            widgets.forEach { postSpin(it) }
            WatchTimeReporter.resume()
        }

        override fun onDJXVideoPause(map: Map<String, Any>?) {
            playing = false
            cancelTicker()
            widgets.forEach { postStopSpin(it) }
            WatchTimeReporter.stop()
        }

        override fun onDJXVideoPlay(map: Map<String, Any>?) {
            Log.d("DramaCoin", "video play, episodeEarned=$episodeEarned")
            playing = true
            scheduleTicker()
            widgets.forEach { postSpin(it) }
            WatchTimeReporter.start(3, dramaId, currentPage)
        }

        override fun onDramaSwitch(map: Map<String, Any>?) {
            Log.d("DramaCoin", "drama switch map=$map")
            WatchTimeReporter.stop()
            resetEpisode()
            val newId = extractDramaId(map)
            // Only a positive id different from the current one triggers a switch; a repeated or
            // unreadable id keeps the current favorite state.
            if (newId != null && newId > 0L && newId != dramaId) {
                // The new drama always starts at page 1, and favored and syncedDramaId are
                // cleared, so the following fetchFavorStatus queries the server again.
                switchDrama(newId, 1)
                mainHandler.post {
                    refreshVisibility()
                    widgets.forEach { updateFavorButton(it) }
                }
                fetchFavorStatus()
            }
        }
    }

    /**
     * Self-rescheduling tick: while playing it grants at most the remaining per-episode allowance,
     * e.g. with a cap of 100, 95 already earned and a random draw of 20, only 5 is added. At the
     * cap it adds nothing but keeps rescheduling until cancelTicker removes it.
     */
    private val rewardTicker = object : Runnable {
        override fun run() {
            if (playing) {
                val remaining = CoinConfigManager.dramaEpisodeMax() - episodeEarned
                if (remaining > 0) {
                    val add = CoinConfigManager.randomDramaCount().coerceAtMost(remaining)
                    episodeEarned += add
                    // The pending total is read from and written back to PrefsStore on each tick,
                    // so it accumulates across episodes and dramas, unlike episodeEarned, which
                    // resetEpisode clears.
                    val pending = PrefsStore.getLong("pendingVideoCoins", 0L) + add
                    PrefsStore.putLong("pendingVideoCoins", pending)
                    Log.d("DramaCoin", "+$add 本集=$episodeEarned 待领取=$pending")
                    postUpdateTotal(pending)
                    postGainFloat(add)
                }
            }
            mainHandler.postDelayed(this, CoinConfigManager.dramaIntervalMillis())
        }
    }

    /** 构建并返回控件视图（外层全屏且不拦截点击，积分与收藏控件靠右上排布） */
    private fun createWidget(context: Context): CoinWidgetHolder {
        val density = context.resources.displayMetrics.density
        val outer = FrameLayout(context).apply {
            // The full-screen root is neither clickable nor focusable, so touches outside the
            // favorite box reach the player below.
            isClickable = false
            isFocusable = false
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Vertical positions are fractions of screen height, e.g. at 2000 px the section top is
        // 1528 px and the gap 260 px.
        val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
        val coinSectionTop = (screenHeight * 0.764f).toInt()
        val coinGap = (screenHeight * 0.13f).toInt()

        val totalCoinBox = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            isClickable = false
            isFocusable = false
        }

        val favorBox = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            isClickable = true
            isFocusable = true
        }

        val starIcon = TextView(context).apply {
            text = "\u2605"
            setTextColor(Color.WHITE)
            textSize = 40f
            gravity = Gravity.CENTER
            setShadowLayer(6f, 0f, 1f, 0xCC000000.toInt())
        }
        favorBox.addView(starIcon, LinearLayout.LayoutParams(scaleDp(density, 56), scaleDp(density, 56)))

        val starLabel = TextView(context).apply {
            text = "收藏"
            setTextColor(Color.WHITE)
            textSize = 11f
            setShadowLayer(4f, 0f, 1f, 0xCC000000.toInt())
            gravity = Gravity.CENTER
        }
        favorBox.addView(starLabel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val coinBody = FrameLayout(context)
        val coinIcon = ImageView(context).apply {
            setImageResource(R.drawable.d)
            isClickable = false
        }
        coinBody.addView(coinIcon, FrameLayout.LayoutParams(
            scaleDp(density, 56), scaleDp(density, 56)
        ))

        val coinLogo = ImageView(context).apply {
            setImageResource(R.drawable.p)
            scaleType = ImageView.ScaleType.FIT_CENTER
            isClickable = false
        }
        coinBody.addView(coinLogo, FrameLayout.LayoutParams(
            scaleDp(density, 42), scaleDp(density, 42), Gravity.CENTER
        ))
        totalCoinBox.addView(coinBody, LinearLayout.LayoutParams(
            scaleDp(density, 56), scaleDp(density, 56)
        ))

        val coinNumber = TextView(context).apply {
            // Shows the stored pending total at creation, so a new overlay matches the others
            // before the next tick.
            text = formatCoins(PrefsStore.getLong("pendingVideoCoins", 0L))
            setTextColor(Color.WHITE)
            textSize = 12f
            paint.isFakeBoldText = true
            setShadowLayer(4f, 0f, 1f, 0xCC000000.toInt())
            gravity = Gravity.CENTER
            setPadding(0, scaleDp(density, 2), 0, 0)
        }
        totalCoinBox.addView(coinNumber, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        val gainView = TextView(context).apply {
            // Placeholder text; animateGainFloat replaces it with the real amount before the view
            // becomes visible.
            text = "+20"
            setTextColor(0xFFFFD54F.toInt())
            textSize = 14f
            paint.isFakeBoldText = true
            setShadowLayer(4f, 0f, 1f, 0xCC000000.toInt())
            gravity = Gravity.CENTER
            // INVISIBLE rather than GONE keeps the box height constant while the float appears and
            // disappears.
            visibility = View.INVISIBLE
        }
        totalCoinBox.addView(gainView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        val coinBoxParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.TOP
        ).apply {
            marginEnd = scaleDp(density, 12)
            // With 2000 px height and density 3 this gives 1528 - 520 - 84 = 924 px, two gaps
            // above the section top.
            topMargin = coinSectionTop - coinGap * 2 - scaleDp(density, 28)
        }
        outer.addView(totalCoinBox, coinBoxParams)

        val favorParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.TOP
        ).apply {
            marginEnd = scaleDp(density, 12)
            // One gap lower than the coin box: 1528 - 260 - 84 = 1184 px on the same screen, which
            // keeps the favorite button below the total.
            topMargin = coinSectionTop - coinGap - scaleDp(density, 28)
        }
        outer.addView(favorBox, favorParams)

        val holder = CoinWidgetHolder(
            root = outer,
            ivSpin = coinIcon,
            tvTotal = coinNumber,
            tvGain = gainView,
            spinAnimation = null,
            favorBox = favorBox,
            tvFavorStar = starIcon,
            tvFavorLabel = starLabel
        )

        // Clicks go to toggleFavor, which acts on the current dramaId rather than the drama shown
        // when this overlay was built.
        favorBox.setOnClickListener { toggleFavor() }

        outer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // Detaching is the only way a holder leaves widgets, so later updates stop targeting
            // views that are off screen.
            override fun onViewDetachedFromWindow(v: View) { widgets.remove(holder) }
        })

        return holder
    }

    private fun formatCoins(value: Long): String = "${value}\u79ef\u5206"

    /** 切换到新短剧并重置收藏状态 */
    fun switchDrama(id: Long, page: Int) {
        dramaId = id
        currentPage = page
        favored = false
        syncedDramaId = 0L
    }

    /** 从回调 map 中尽量解析出短剧 id */
    private fun extractDramaId(map: Map<String, Any>?): Long? {
        if (map == null) return null
        (map["drama_id"] as? Number)?.let { if (it.toLong() > 0) return it.toLong() }
        (map["id"] as? Number)?.let { if (it.toLong() > 0) return it.toLong() }
        (map["dramaId"] as? Number)?.let { if (it.toLong() > 0) return it.toLong() }

        // Falls back to calling getId on the drama object by reflection. A missing method or any
        // exception is swallowed by runCatching, and a result that is not a Long counts as absent.
        val idCandidate = runCatching {
            val drama = map["drama"]
            drama?.javaClass?.getMethod("getId")?.invoke(drama) as? Long
        }.getOrNull()
        if (idCandidate != null && idCandidate > 0) return idCandidate

        return null
    }

    private fun refreshVisibility() {
        widgets.forEach {
            // Example: with dramaId set and currentPage 2, only overlays created with index 2 show
            // the favorite box; with no drama every box is GONE.
            it.favorBox.visibility = if (dramaId > 0L && it.index == currentPage) View.VISIBLE else View.GONE
        }
    }

    private fun fetchFavorStatus() {
        val pid = dramaId
        // syncedDramaId is set before the request, so a second call for the same drama made while
        // the first is running sends nothing.
        if (pid <= 0L || syncedDramaId == pid) return
        syncedDramaId = pid
        scope.launch {
            try {
                val resp = ApiClient.api.likeGetStatus(
                    ApiClient.toBody(
                        mapOf(
                            "type" to 3,
                            "pid" to pid,
                            "source" to "csj"
                        )
                    )
                )
                if (resp.isSuccess) {
                    // Any data value other than true, including null, counts as not favorited.
                    favored = resp.data == true
                } else {
                    // Clearing the synced id on failure lets the next createCustomView or drama
                    // switch retry the request.
                    syncedDramaId = 0L
                    Log.w("DramaCoin", "getstatus failed: ${resp.msg}")
                }
                // Buttons are refreshed even after a failed response, showing whatever favored
                // currently holds.
                mainHandler.post { widgets.forEach { updateFavorButton(it) } }
            } catch (e: Exception) {
                syncedDramaId = 0L
                Log.w("DramaCoin", "getstatus error: ${e.message}")
            }
        }
    }

    private fun toggleFavor() {
        val pid = dramaId
        Log.d("DramaCoin", "favor clicked pid=$pid favored=$favored")
        if (pid <= 0L) return
        scope.launch {
            try {
                // likeAdd is sent with the same body as the status query, and the resulting state
                // is read back from likeGetStatus instead of being flipped locally.
                val resp = ApiClient.api.likeAdd(
                    ApiClient.toBody(
                        mapOf(
                            "type" to 3,
                            "pid" to pid,
                            "source" to "csj"
                        )
                    )
                )
                if (resp.isSuccess) {
                    val statusResp = ApiClient.api.likeGetStatus(
                        ApiClient.toBody(
                            mapOf(
                                "type" to 3,
                                "pid" to pid,
                                "source" to "csj"
                            )
                        )
                    )
                    // A failed status read leaves favored false, so the toast and buttons then
                    // show the drama as not favorited.
                    favored = statusResp.isSuccess && statusResp.data == true
                    // Marks the drama as synced so the next fetchFavorStatus does not repeat the
                    // query.
                    syncedDramaId = pid
                    mainHandler.post {
                        widgets.forEach { updateFavorButton(it) }
                        showToast(HsApp.instance, if (favored) "已收藏" else "已取消收藏")
                    }
                } else {
                    // scope runs on the main dispatcher, so toasts from this coroutine are shown
                    // on the main thread.
                    showToast(HsApp.instance, resp.msg ?: "操作失败")
                }
            } catch (e: Exception) {
                showToast(HsApp.instance, "网络异常，请稍后再试")
                Log.w("DramaCoin", "like/add error: ${e.message}")
            }
        }
    }

    private fun updateFavorButton(holder: CoinWidgetHolder) {
        if (favored) {
            // 已收藏：金色五角星 + "已收藏"
            holder.tvFavorStar.text = "\u2605"
            holder.tvFavorStar.setTextColor(0xFFFFD54F.toInt())
            holder.tvFavorLabel.text = "已收藏"
            holder.tvFavorLabel.setTextColor(0xFFFFD54F.toInt())
        } else {
            // 未收藏：白色五角星 + "收藏"
            holder.tvFavorStar.text = "\u2605"
            holder.tvFavorStar.setTextColor(Color.WHITE)
            holder.tvFavorLabel.text = "收藏"
            holder.tvFavorLabel.setTextColor(Color.WHITE)
        }
    }

    private fun resetEpisode() {
        episodeEarned = 0L
        // Only reschedules while playing; when paused, the ticker stays cancelled until the next
        // play event.
        if (playing) scheduleTicker()
    }

    private fun postSpin(holder: CoinWidgetHolder) {
        mainHandler.post { startSpinAnimation(holder) }
    }

    private fun postStopSpin(holder: CoinWidgetHolder) {
        mainHandler.post { stopSpin(holder) }
    }

    private fun startSpinAnimation(holder: CoinWidgetHolder) {
        // An animation already attached to the icon is left running, so repeated spin requests
        // neither restart nor stack it.
        if (holder.ivSpin.animation != null) return
        if (holder.spinAnimation == null) {
            // Built once per holder and reused: one turn every 2000 ms about the icon's centre,
            // repeating until stopSpin clears it.
            holder.spinAnimation = RotateAnimation(
                0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 2000L
                interpolator = LinearInterpolator()
                repeatCount = RotateAnimation.INFINITE
            }
        }
        holder.ivSpin.startAnimation(holder.spinAnimation)
    }

    private fun scheduleTicker() {
        // Removing first keeps at most one pending tick, so repeated play or continue events never
        // run two ticker loops.
        mainHandler.removeCallbacks(rewardTicker)
        mainHandler.postDelayed(rewardTicker, CoinConfigManager.dramaIntervalMillis())
    }

    private fun cancelTicker() {
        mainHandler.removeCallbacks(rewardTicker)
    }

    private fun stopSpin(holder: CoinWidgetHolder) {
        // clearAnimation detaches the animation, so the next startSpinAnimation passes its
        // attached-animation check and restarts the cached one.
        holder.ivSpin.clearAnimation()
    }

    /** 跨线程 → 为所有控件的累计积分更新 TextView */
    private fun postUpdateTotal(coins: Long) {
        mainHandler.post { updateTotalText(coins) }
    }

    private fun updateTotalText(coins: Long) {
        // Every overlay shows the same total, because pendingVideoCoins is one stored value, not a
        // per-page count.
        widgets.forEach { holder ->
            holder.tvTotal.text = formatCoins(coins)
        }
    }

    /** 跨线程 → 为所有控件播放本次增长的 +N 气泡上浮动画 */
    private fun postGainFloat(amount: Long) {
        mainHandler.post { animateGainFloat(amount) }
    }

    private fun animateGainFloat(amount: Long) {
        widgets.forEach { holder ->
            val tv = holder.tvGain
            tv.text = "+$amount"
            tv.visibility = View.VISIBLE
            tv.alpha = 1f
            // Clearing the previous rise lets a new tick restart the float from its base position.
            tv.clearAnimation()

            // Moves the text 36 px up over 900 ms; ABSOLUTE values are pixels, not dp.
            val rise = TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -36f
            ).apply {
                duration = 900L
                interpolator = LinearInterpolator()
            }
            tv.startAnimation(rise)
            // The fade starts 600 ms in and lasts 300 ms, ending together with the rise at 900 ms,
            // after which the text is hidden again.
            tv.animate()
                .alpha(0f)
                .setStartDelay(600L)
                .setDuration(300L)
                .withEndAction { tv.visibility = View.INVISIBLE }
                .start()
        }
    }
}
