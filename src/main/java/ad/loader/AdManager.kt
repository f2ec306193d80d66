/*
 * Wraps the AMPS ad SDK in a singleton that starts the SDK once, then loads splash, rewarded
 * video, draw and native feed ads into caller-supplied activities and containers. Three volatile
 * flags, guarded by the pendingActions lock, track init. While init is pending, requests passed
 * through runWhenInitialized wait in the queue until flushPendingActions replays them, either
 * after the SDK reports success or failure or after lockInitialization ends the wait. Outcomes
 * reach callers through mainHandler, and splash, reward and draw report one result per request
 * even if the SDK fires several terminal callbacks.
 */
package ad.loader

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import xyz.adscope.amps.AMPSSDK
import xyz.adscope.amps.ad.draw.AMPSDrawAd
import xyz.adscope.amps.ad.draw.AMPSDrawLoadEventListener
import xyz.adscope.amps.ad.draw.adapter.AMPSDrawAdExpressListener
import xyz.adscope.amps.ad.draw.adapter.AMPSDrawAdVideoListener
import xyz.adscope.amps.ad.draw.inter.AMPSDrawAdExpressInfo
import xyz.adscope.amps.ad.nativead.AMPSNativeAd
import xyz.adscope.amps.ad.nativead.AMPSNativeLoadEventListener
import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener
import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo
import xyz.adscope.amps.ad.reward.AMPSRewardVideoAd
import xyz.adscope.amps.ad.reward.AMPSRewardVideoLoadEventListener
import xyz.adscope.amps.ad.splash.AMPSSplashAd
import xyz.adscope.amps.ad.splash.AMPSSplashLoadEventListener
import xyz.adscope.amps.common.AMPSError
import xyz.adscope.amps.config.AMPSPrivacyConfig
import xyz.adscope.amps.config.AMPSRequestParameters
import xyz.adscope.amps.init.AMPSInitConfig
import xyz.adscope.amps.init.inter.IAMPSInitCallback

/**
 * 广告管理器：封装 AMPS SDK 初始化与开屏/激励/Draw/原生广告加载。
 *
 * <p>约定：
 *  1. SDK 初始化进行中时，广告加载动作进入队列，初始化回调后统一执行。
 *  2. 每个动作内部 try/catch Throwable：SDK 异常不会传到调用方。
 *  3. 开屏/激励/Draw 的结束回调只执行一次，并通过 mainHandler.post 在主线程派送。
 */
object AdManager {

    /**
     * Result callbacks, ad shows, view changes, releases and refresh timers are posted here, so
     * that work lands on the main thread whichever thread the SDK calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set to true only by the SDK success callback and to false on failure; the fast paths in
     * initSdk and runWhenInitialized read it without taking the lock.
     */
    @Volatile
    private var initialized = false

    /** 初始化进行中标记（SDK 回调时复位） */
    @Volatile
    private var initializing = false

    /** 初始化锁：一旦设为 true，后续 initSdk 不再重复初始化 */
    @Volatile
    private var initLocked = false

    /**
     * Holds deferred ad requests and initSdk onReady callbacks, and also serves as the monitor for
     * every change to initializing and initLocked.
     */
    private val pendingActions = ArrayList<() -> Unit>()

    /**
     * Stays false after a failed init, because initLocked then stops any retry through initSdk.
     */
    val isInitialized: Boolean get() = initialized

    /** 标记即将开始初始化——此后 runWhenInitialized 进入队列 */
    fun markInitPending() {
        // Has no effect once init has succeeded or been locked, so a late call cannot reopen the
        // queue and strand actions in it.
        synchronized(pendingActions) {
            if (!initialized && !initLocked) {
                initializing = true
            }
        }
    }

    /**
     * 锁定初始化并结束等待状态，随后执行队列中的动作。
     */
    fun lockInitialization() {
        // After this, any later initSdk takes its already-locked branch and does not start the
        // SDK.
        synchronized(pendingActions) {
            initLocked = true
            initializing = false
        }
        // Runs outside the lock; queued actions see initialized as false unless the SDK already
        // succeeded, so queued loaders take their not-ready fallbacks.
        flushPendingActions()
    }

    /** 初始化 AMPS SDK。多次调用安全，已初始化直接回调。 */
    fun initSdk(context: Context, onReady: (() -> Unit)? = null) {
        // Once ready, onReady runs on the calling thread without taking the lock.
        if (initialized) {
            onReady?.invoke()
            return
        }
        val appCtx = context.applicationContext
        synchronized(pendingActions) {
            // Init has already been started or locked. While it runs onReady is queued for the
            // flush after success or failure; once it has ended (failed or locked) onReady runs at
            // once. Either way it may see isInitialized still false.
            if (initLocked) {
                if (initializing) onReady?.let { pendingActions.add(it) } else onReady?.invoke()
                return
            }
            // The first caller claims the init here, and both flags change under the lock. A
            // concurrent caller therefore sees either the old state or the full claim.
            initLocked = true
            initializing = true
            // onReady 入队，待 SDK 初始化回调后执行
            onReady?.let { pendingActions.add(it) }
        }
        // The app id comes from AdConfigManager, and the privacy config is an anonymous subclass
        // with no overrides.
        val configBuilder = AMPSInitConfig.Builder()
            .setAppId(AdConfigManager.ampsAppId)
            .setAppName("花生剧场")
            .openDebugLog(true)
            .setAMPSPrivacyConfig(object : AMPSPrivacyConfig() {})
        val config = configBuilder.build()
        // Success and failure both clear initializing and flush, so queued actions run once the
        // SDK answers; they tell the outcomes apart only by reading initialized.
        AMPSSDK.init(appCtx, config, object : IAMPSInitCallback {
            override fun successCallback() {
                Log.i("amps_log", "AMPS init success, sdk=${AMPSSDK.getSdkVersion()}")
                // initialized is set before initializing is cleared. A concurrent
                // runWhenInitialized therefore either queues its action for the flush below or
                // runs it with initialized already true.
                initialized = true
                initializing = false
                flushPendingActions()
            }

            override fun failCallback(error: AMPSError?) {
                Log.e("amps_log", "AMPS init fail: code=${error?.code} msg=${error?.message}")
                // A failure leaves initLocked set, so later initSdk calls just run onReady instead
                // of retrying.
                initialized = false
                initializing = false
                flushPendingActions()
            }
        })
    }

    /**
     * 展示开屏广告。任何异常/失败/未就绪都回调 onDismiss（视作放行）。
     */
    fun showSplashAd(activity: Activity, container: RelativeLayout, onDismiss: () -> Unit) {
        // A splash requested while init is pending waits in the queue and is only requested after
        // the SDK has answered.
        runWhenInitialized {
            // Not ready counts as dismissed so the caller's flow can continue; here onDismiss runs
            // directly on the current thread rather than through mainHandler.
            if (!initialized) {
                Log.w("amps_log", "splash skipped: sdk not initialized")
                onDismiss()
                return@runWhenInitialized
            }
            // ad is declared before the listener so its callbacks can reach the instance once it
            // is assigned after construction. done makes localFinished act once: an
            // onAmpsAdDismiss followed by onAmpsAdFailed posts a single onDismiss, with the ad
            // destroyed just before it.
            var ad: AMPSSplashAd? = null
            var done = false
            // 无论走哪条回调，onDismiss 只执行一次
            val localFinished = {
                if (!done) {
                    done = true
                    mainHandler.post {
                        runCatching { ad?.destroy() }
                        onDismiss()
                    }
                }
                Unit
            }

            try {
                // Requests a splash sized to the display's full pixel width and height.
                val builder = AMPSRequestParameters.Builder()
                    .setSpaceId(AdConfigManager.spaceSplashId)
                    .setTimeOut(5000)
                    .setWidth(getScreenWidth(activity))
                    .setHeight(getScreenHeight(activity))
                val request = builder.build()
                
                val splashAd = AMPSSplashAd(activity, request, object : AMPSSplashLoadEventListener {
                    override fun onAmpsAdLoaded() {
                        Log.i("amps_log", "splash loaded")
                        // Showing is posted to the main thread because it attaches the ad to
                        // container.
                        mainHandler.post { runCatching { ad?.show(container) } }
                    }

                    override fun onAmpsAdDismiss() {
                        Log.i("amps_log", "splash dismiss")
                        localFinished()
                    }

                    override fun onAmpsAdFailed(error: AMPSError?) {
                        Log.e("amps_log", "splash fail: ${error?.code} ${error?.message}")
                        localFinished()
                    }

                    override fun onAmpsAdShow() {
                        Log.i("amps_log", "splash show")
                    }

                    override fun onAmpsAdClicked() {
                        Log.i("amps_log", "splash clicked")
                    }
                })
                ad = splashAd
                splashAd.loadAd()
            } catch (th: Throwable) {
                // A throw from building the request, constructing the ad or loadAd is handled like
                // a failure, so onDismiss still arrives.
                Log.e("amps_log", "splash exception", th)
                localFinished()
            }
        }
    }

    /**
     * 展示激励视频。关闭时已获奖励为 true；其余均为 false。
     */
    fun showRewardAd(activity: Activity, onResult: (Boolean) -> Unit) {
        // This loader is not queued behind a pending init, unlike the others; a call before the
        // SDK is ready reports false at once on the calling thread.
        if (!initialized) {
            Log.w("amps_log", "reward skipped: sdk not initialized")
            onResult(false)
            return
        }
        var ad: AMPSRewardVideoAd? = null
        // rewarded only ever moves from false to true and is read when the ad closes; done lets
        // the first terminal event decide the result.
        var rewarded = false
        var done = false
        // 结果只回调一次；关闭时以 rewarded 作为结果

        val localFinished = { result: Boolean ->
            if (!done) {
                // Once done, later events are ignored: a valid reward then a dismiss gives true; a
                // dismiss without a valid reward gives false; a failure gives false even if a
                // reward had already arrived.
                done = true
                mainHandler.post {
                    runCatching { ad?.destroy() }
                    onResult(result)
                }
            }
            Unit
        }

        try {
            val builder = AMPSRequestParameters.Builder()
                .setSpaceId(AdConfigManager.spaceRewardId)
                .setTimeOut(5000)
                .setAdCount(1)
            val request = builder.build()

            val rewardAd = AMPSRewardVideoAd(activity, request, object : AMPSRewardVideoLoadEventListener {
                override fun onAmpsAdLoad() {
                    Log.i("amps_log", "reward loaded, show")
                    // The ad is shown straight after loading, on the main thread, with the same
                    // activity that requested it.
                    mainHandler.post { runCatching { ad?.show(activity) } }
                }

                override fun onAmpsAdCached() {
                    Log.i("amps_log", "reward cached")
                }

                override fun onAmpsAdFailed(error: AMPSError?) {
                    Log.e("amps_log", "reward fail: ${error?.code} ${error?.message}")
                    localFinished(false)
                }

                override fun onAmpsAdShow() {
                    Log.i("amps_log", "reward show")
                }

                override fun onAmpsAdDismiss() {
                    Log.i("amps_log", "reward dismiss, rewardValid=$rewarded")
                    localFinished(rewarded)
                }

                override fun onAmpsAdVideoClick() {}

                override fun onAmpsAdVideoComplete() {
                    Log.i("amps_log", "reward video complete")
                }

                override fun onAmpsAdVideoError() {
                    Log.e("amps_log", "reward video error")
                }

                override fun onAmpsAdRewardArrived(valid: Boolean, type: Int, ext: Map<*, *>?) {
                    Log.i("amps_log", "reward arrived: valid=$valid type=$type")
                    // A later reward with valid=false never clears an earlier valid one.
                    if (valid) rewarded = true
                }
            })
            ad = rewardAd
            rewardAd.loadAd()
        } catch (th: Throwable) {
            Log.e("amps_log", "reward exception", th)
            localFinished(false)
        }
    }

    // ============================================================
    // 屏幕尺寸
    // ============================================================

    fun getScreenHeight(context: Context): Int {
        // Both sizes are physical pixels from the context's display metrics; they size the splash
        // request and supply the native request's default width.
        val metrics = context.resources.displayMetrics
        return metrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return metrics.widthPixels
    }

    /**
     * 持有 Draw 广告实例，供调用方在销毁时释放。
     */
    class DrawHolder {
        /**
         * Exposed as a plain Java field; it stays null until the deferred load builds the ad,
         * which may happen after loadDrawAd has returned.
         */
        @JvmField
        var drawAd: AMPSDrawAd? = null

        /** 在主线程上异步释放资源，避免调用线程崩溃。 */
        fun releaseAsync() {
            // Pause and destroy run later on the main thread; runCatching keeps an SDK throw from
            // escaping, and the field is cleared even if they throw.
            mainHandler.post {
                runCatching {
                    drawAd?.pause()
                    drawAd?.destroy()
                }
                drawAd = null
            }
        }

        fun setDrawAd(ad: AMPSDrawAd?) {
            drawAd = ad
        }
    }

    /**
     * 加载并在 container 中展示 Draw 广告。
     * 返回 DrawHolder，调用方在生命周期销毁时调用 holder.releaseAsync() 清理。
     * onResult 在主线程中被调用。
     */
    fun loadDrawAd(
        activity: Activity,
        container: RelativeLayout,
        width: Int,
        height: Int,
        onResult: (Boolean) -> Unit
    ): DrawHolder {
        // The holder is returned at once, but its ad is attached only when the possibly queued
        // action runs, so callers keep the holder and release it at teardown.
        val holder = DrawHolder()

        runWhenInitialized {
            // A finishing activity or an SDK that is not ready ends the request with false on the
            // main thread before any SDK object is built.
            if (activity.isFinishing) {
                mainHandler.post { onResult(false) }
                return@runWhenInitialized
            }
            if (!initialized) {
                mainHandler.post { onResult(false) }
                return@runWhenInitialized
            }

            var done = false

            // Guards onResult so that render success, render failure, load failure and exceptions
            // together deliver exactly one result.
            val localOnResult = { success: Boolean ->
                if (!done) {
                    done = true
                    mainHandler.post { onResult(success) }
                }
            }

            var ad: AMPSDrawAd? = null
            try {
                // This placement id is fixed here rather than read from AdConfigManager, and the
                // draw request allows a longer timeout than the other ad types.
                val drawSpaceId = "116123"
                val builder = AMPSRequestParameters.Builder()
                    .setSpaceId(drawSpaceId)
                    .setTimeOut(10000)
                    .setWidth(width)
                    .setHeight(height)
                    .setAdCount(1)
                val request = builder.build()

                ad = AMPSDrawAd(activity, request, object : AMPSDrawLoadEventListener() {

                    override fun onAmpsAdLoad(dataList: List<*>?) {
                        // Only the first ad in the list is used; a null or empty list reports
                        // false.
                        val info = dataList?.firstOrNull() as AMPSDrawAdExpressInfo?
                        if (info == null) {
                            localOnResult(false)
                            return
                        }

                        info.setAMPSDrawAdExpressInfoListener(object : AMPSDrawAdExpressListener() {

                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                Log.i("amps_log", "reader-draw render success: ${width}x${height}")
                                // On the main thread the view replaces whatever the container held
                                // and fills it; a finishing activity or a null view yields false
                                // instead.
                                mainHandler.post {
                                    if (!activity.isFinishing && view != null) {
                                        container.removeAllViews()
                                        container.addView(
                                            view,
                                            ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                            )
                                        )
                                        localOnResult(true)
                                    } else {
                                        localOnResult(false)
                                    }
                                }
                            }

                            override fun onRenderFail(view: View?, msg: String?, errorCode: Int) {
                                Log.e("amps_log", "reader-draw render fail: code=$errorCode msg=$msg")
                                // The failed ad info is destroyed before reporting, while the draw
                                // ad itself stays in the holder for releaseAsync.
                                runCatching { info.destroy() }
                                localOnResult(false)
                            }

                            override fun onAdShow() {
                                Log.i("amps_log", "reader-draw show")
                            }

                            override fun onAdClicked() {
                                Log.i("amps_log", "reader-draw clicked")
                            }

                            override fun onAdClosed(view: View?) {
                            }
                        })

                        info.setAMPSDrawAdVideoListener(object : AMPSDrawAdVideoListener() {

                            override fun onVideoAdStartPlay() {
                                Log.i("amps_log", "reader-draw video start")
                            }

                            override fun onVideoAdContinuePlay() {
                                Log.i("amps_log", "reader-draw video continue")
                            }

                            override fun onVideoAdPaused() {
                                Log.i("amps_log", "reader-draw video paused")
                            }

                            override fun onVideoAdComplete() {
                                Log.i("amps_log", "reader-draw video complete")
                            }

                            override fun onVideoError(errorCode: Int, extraCode: Int) {
                                Log.e("amps_log", "reader-draw video error: $errorCode/$extraCode")
                            }

                            override fun onVideoLoad() {
                                Log.i("amps_log", "reader-draw video load")
                            }

                            override fun onProgressUpdate(current: Long, duration: Long) {
                            }
                        })

                        // The result is reported only from the render outcome, onRenderSuccess or
                        // onRenderFail, not from loading alone.
                        info.render()
                    }

                    override fun onAmpsAdFailed(error: AMPSError?) {
                        Log.e("amps_log", "reader-draw fail: ${error?.code} ${error?.message}")
                        localOnResult(false)
                    }
                })
                // Stored in the holder before loadAd, so a release posted while the ad is still
                // loading can still reach it.
                holder.setDrawAd(ad)
                ad.loadAd()
            } catch (th: Throwable) {
                Log.e("amps_log", "reader-draw exception", th)
                // If construction or loadAd threw, any ad already built is destroyed before false
                // is reported.
                runCatching { ad?.destroy() }
                localOnResult(false)
            }
        }

        return holder
    }

    // ============================================================
    // 原生（信息流）广告
    // ============================================================

    /** 按容器的 identityHashCode 记录定时刷新任务 */
    private val refreshTimers = HashMap<Int, Runnable>()

    /**
     * 加载原生信息流广告，容错：
     *   - SDK 未初始化 / 加载失败 / 渲染失败 / 异常——以上任一情况都会在主线程
     *     用 fallbackRes 填充容器兜底（fallbackRes 为 0 时隐藏容器）。
     *   - 渲染成功：将渲染出的视图贴入 container 并显示。
     */
    fun loadNativeAd(
        activity: Activity,
        container: RelativeLayout,
        spaceId: String = AdConfigManager.spaceNativeSmallId,
        expectedHeightPx: Int = 0,
        expectedWidthPx: Int = 0,
        fallbackRes: Int = 0
    ) {
        // A finishing activity ends the request silently without touching the container, unlike
        // loadDrawAd, which reports false.
        runWhenInitialized {
            if (activity.isFinishing) return@runWhenInitialized
            if (!initialized) {
                // Every failure path in this method goes through postContainerImage, so the
                // container shows fallbackRes or is hidden, on the main thread.
                postContainerImage(container, fallbackRes)
                return@runWhenInitialized
            }

            var ad: AMPSNativeAd? = null
            try {
                // With expectedWidthPx 0 the width falls back to the screen width, and with
                // expectedHeightPx 0 the request height is 0. For example, 0 and 0 on a
                // 1080-pixel-wide screen ask for 1080 by 0, while 600 and 200 ask for 600 by 200.
                val builder = AMPSRequestParameters.Builder()
                    .setSpaceId(spaceId)
                    .setTimeOut(5000)
                    .setWidth(if (expectedWidthPx > 0) expectedWidthPx else getScreenWidth(activity))
                    .setHeight(if (expectedHeightPx > 0) expectedHeightPx else 0)
                    .setAdCount(1)
                val request = builder.build()

                ad = AMPSNativeAd(activity, request, object : AMPSNativeLoadEventListener() {
                    override fun onAmpsAdLoad(dataList: List<*>?) {
                        val info = dataList?.firstOrNull() as AMPSNativeAdExpressInfo?
                        if (info == null) {
                            postContainerImage(container, fallbackRes)
                            return
                        }

                        info.setAMPSNativeAdExpressListener(object : AMPSNativeAdExpressListener() {
                            override fun onRenderSuccess(adView: View?, width: Float, height: Float) {
                                Log.i("amps_log", "native render success: ${width}x${height}")
                                mainHandler.post {
                                    if (!activity.isFinishing && adView != null) {
                                        container.removeAllViews()
                                        // A positive expected height means the container was sized
                                        // for the ad, so the view fills it; otherwise the view
                                        // wraps its own height.
                                        val layoutHeight = if (expectedHeightPx > 0) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                                        container.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight))
                                        container.visibility = View.VISIBLE
                                    }
                                }
                            }

                            override fun onRenderFail(adView: View?, message: String?, errorCode: Int) {
                                Log.e("amps_log", "native render fail: code=$errorCode msg=$message")
                                postContainerImage(container, fallbackRes)
                            }

                            override fun onAdShow() {
                                Log.i("amps_log", "native show: $spaceId")
                            }

                            override fun onAdClicked() {
                                Log.i("amps_log", "native clicked: $spaceId")
                            }

                            // 原生卡片关闭时清空并隐藏容器
                            override fun onAdClosed(adView: View?) {
                                // Closing hides the container but leaves container.tag pointing at
                                // the ad until the next load destroys it.
                                mainHandler.post {
                                    container.removeAllViews()
                                    container.visibility = View.GONE
                                }
                            }
                        })

                        info.render()
                    }

                    override fun onAmpsAdFailed(error: AMPSError?) {
                        Log.e("amps_log", "native fail($spaceId): ${error?.code} ${error?.message}")
                        postContainerImage(container, fallbackRes)
                    }
                })
                // The container keeps its latest ad; the one before it is destroyed when this
                // one is requested, so refreshes do not pile up SDK ads.
                (container.tag as? AMPSNativeAd)?.let { runCatching { it.destroy() } }
                container.tag = ad
                ad.loadAd()
            } catch (th: Throwable) {
                Log.e("amps_log", "native exception($spaceId)", th)
                postContainerImage(container, fallbackRes)
                runCatching { ad?.destroy() }
            }
        }
    }

    /**
     * 按 intervalMs 周期性重新加载原生广告；Activity 结束或销毁后停止。
     * 可调用 cancelRefresh 提前取消。
     */
    fun scheduleNativeRefresh(
        activity: Activity,
        container: RelativeLayout,
        spaceId: String = AdConfigManager.spaceNativeSmallId,
        expectedHeightPx: Int = 0,
        expectedWidthPx: Int = 0,
        intervalMs: Long = 30_000L,
        fallbackRes: Int = 0
    ) {
        // Cancelling first keeps at most one timer per container, so calling this again replaces
        // the old interval and parameters with the new ones.
        cancelRefresh(container)
        val refresh = object : Runnable {
            override fun run() {
                // The check runs on each tick, so the timer stops itself on the first tick after
                // the activity finishes, without any cancelRefresh call.
                if (activity.isFinishing || activity.isDestroyed) {
                    refreshTimers.remove(System.identityHashCode(container))
                    return
                }
                loadNativeAd(activity, container, spaceId, expectedHeightPx, expectedWidthPx, fallbackRes)
                // The next tick is posted after loadNativeAd returns. With 30_000 the first reload
                // comes 30 seconds after scheduling, not at once, and then every 30 seconds.
                mainHandler.postDelayed(this, intervalMs)
            }
        }
        refreshTimers[System.identityHashCode(container)] = refresh
        mainHandler.postDelayed(refresh, intervalMs)
    }

    fun cancelRefresh(container: RelativeLayout) {
        // Keyed by identityHashCode, so only the same container object cancels its timer; a
        // container with no timer is a no-op.
        val ref = refreshTimers.remove(System.identityHashCode(container))
        ref?.let { mainHandler.removeCallbacks(it) }
    }

    private fun postContainerImage(container: RelativeLayout, resId: Int) {
        // Posted so the view change happens on the main thread, whatever thread reported the
        // failure.
        mainHandler.post { setContainerImage(resId, container) }
    }

    /** 将指定 drawable 填入容器并显示。resId=0 表示隐藏。仅在主线程执行。 */
    private fun setContainerImage(resId: Int, container: RelativeLayout) {
        // Hiding with resId 0 leaves the current children in place; only a real drawable replaces
        // them.
        if (resId == 0) {
            container.visibility = View.GONE
            return
        }
        // The fallback image fills the container and is center-cropped to its bounds.
        container.removeAllViews()
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(resId)
        container.addView(imageView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        container.visibility = View.VISIBLE
    }

    /**
     * 默认原生广告位 ID（供无参调用）。
     */
    fun getDefaultSpaceId(): String = AdConfigManager.spaceNativeSmallId

    /** 另一个原生广告位 ID */
    fun getFallbackSpaceId(): String = AdConfigManager.spaceNativeId

    // ============================================================
    // 内部：初始化排队
    // ============================================================

    private fun runWhenInitialized(action: () -> Unit) {
        // Fast path without the lock; once initialized is true, nothing is queued again.
        if (initialized) {
            action()
            return
        }
        // Actions are queued only while initializing is set. With no init pending, the action runs
        // at once on the calling thread and sees initialized as false. The flag is read under the
        // lock, so an action is never queued after the flush that ends the wait.
        synchronized(pendingActions) {
            if (initializing) {
                pendingActions.add(action)
                return
            }
        }
        action()
    }

    private fun flushPendingActions() {
        val actions: List<() -> Unit>
        synchronized(pendingActions) {
            // The queue is copied and cleared under the lock and then run outside it, so actions
            // that enqueue more work or call initSdk never modify the list being iterated.
            actions = pendingActions.toList()
            pendingActions.clear()
        }
        // Each action runs on the thread that triggered the flush, such as the SDK's init callback
        // thread; runCatching stops one throwing action from skipping the rest.
        actions.forEach { runCatching { it() } }
    }
}
