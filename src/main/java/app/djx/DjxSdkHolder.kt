/*
 * Owns the app-wide setup and start of the drama SDK and builds its home and detail widgets. init
 * installs a Picasso singleton backed by BitmapDownloader, then initialises the SDK. start later
 * asks the SDK to start, records the result in sdkStarted and flushes every action queued by
 * runWhenStarted onto the main thread. Widget creation returns null until isReady holds, so
 * callers need init and a successful start first.
 */
package app.djx

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.net.img.OkHttpDownloader
import com.bytedance.sdk.djx.net.img.Picasso
import com.bytedance.sdk.djx.net.k3.OkHttpClient
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * DJX Drama SDK Singleton Holder
 *
 * - [init]：调用 Picasso / DJXSdk 初始化
 * - [start] / [runWhenStarted] / [runAction]：启动与异步执行
 * - 对外封装 [createHomeWidget] / [createDetailWidget] 创建组件
 */
object DjxSdkHolder {

    /**
     * Written from the SDK's start callback and read from callers' threads, hence volatile; it
     * only becomes true on a successful start result.
     */
    @Volatile
    private var sdkStarted = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write, so dispatchPending can remove entries while iterating and other threads may
     * add or cancel at the same time.
     */
    private val pendingCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()

    /** 初始化 Picasso 与 DJXSdk */
    fun init(application: Application) {
        // 替换 Picasso 单例：30s 超时 + 连接失败后重试 + 加载日志
        try {
            val okHttp = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
            val downloader = BitmapDownloader(OkHttpDownloader(okHttp))
            Picasso.setSingletonInstance(
                Picasso.Builder(application)
                    .downloader(downloader)
                    .loggingEnabled(true)
                    .listener(object : Picasso.Listener {
                        override fun onImageLoadFailed(picasso: Picasso?, uri: Uri?, e: Exception?) {
                            Log.w(
                                "DjxSdkHolder",
                                "Picasso load failed: $uri  ${e?.javaClass?.simpleName}: ${e?.message}"
                            )
                        }
                    })
                    .build()
            )
            Log.d("DjxSdkHolder", "Custom Picasso injected (30s timeout + retry + logging)")
        } catch (e: Exception) {
            // A failure here is only logged; DJXSdk.init below runs either way, with whatever
            // Picasso instance is then in place.
            Log.w("DjxSdkHolder", "inject custom Picasso failed: ${e.message}")
        }

        val config = DJXSdkConfig.Builder().debug(true).newUser(true).build()
        DJXSdk.init(application, "SDK_Setting_5434881.json", config)
        Log.d("DjxSdkHolder", "DJXSdk.init 完成")
    }

    /** 判断 SDK 是否已成功 start（创建组件前需先 isReady） */
    val isReady: Boolean
        get() = sdkStarted && DJXSdk.isStartSuccess()
    /**
     * JvmName keeps this function from clashing with the property getter, which already compiles
     * to isReady(); Java callers see it as isReadyCall.
     */
    @JvmName("isReadyCall") fun isReady() = isReady

    /**
     * 创建剧场首页组件
     * @param onItemClick 点击剧集回调
     */
    fun createHomeWidget(
        onItemClick: ((DJXDrama, Map<Any, Any>?) -> Unit)?
    ): IDJXWidget? {
        if (!isReady) return null
        // Uses the same unlock mode, values and UnlockListener as createDetailWidget, so both
        // widgets share one unlock setup.
        val config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_COMMON, 5, UnlockListener(2))
        config.infiniteScrollEnabled(true)
        config.listener(DramaCoinManager.listener)
        config.hideFavorButton(true)
        return DJXSdk.factory().createDramaHome(
            DJXWidgetDramaHomeParams.obtain(config)
                .showBackBtn(false)
                .listener(object : IDJXDramaHomeListener() {
                    override fun onItemClick(drama: DJXDrama?, extraParams: MutableMap<Any, Any>?) {
                        if (drama != null) {
                            onItemClick?.invoke(drama, extraParams)
                            Log.d("DjxSdkHolder", "onItemClick Drama=$drama, CommonParams=$extraParams")
                        }
                    }
                })
        )
    }

    /**
     * 创建短剧详情组件
     */
    fun createDetailWidget(
        dramaId: Long,
        episodeIndex: Int = 1,
        enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT,
        fromGid: String = "-1",
        onBackClick: (() -> Unit)? = null
    ): IDJXWidget? {
        if (!isReady) return null
        val config = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_COMMON,
            5,
            UnlockListener(2)
        )
        config.infiniteScrollEnabled(true)
        config.listener(DramaCoinManager.listener)
        config.hideFavorButton(true)
        // A back button is configured only when a handler is given; otherwise the config keeps its
        // default back-button setting.
        onBackClick?.let {
            config.hideBack(false) {
                onBackClick()
            }
        }
        return DJXSdk.factory().createDramaDetail(
            DJXWidgetDramaDetailParams.obtain(dramaId, episodeIndex, config)
                .currentDuration(0)
                .fromGid(fromGid)
                .from(enterFrom)
        )
    }

    /**
     * 执行在 SDK 启动成功后的操作。
     * - 已启动：通过主线程派发执行
     * - 未启动：加入等待队列
     */
    fun runWhenStarted(action: (Boolean) -> Unit) {
        // Once started, the action is posted rather than run inline, so it runs on the main
        // thread; after a failed start sdkStarted is false and new actions wait for the next start
        // result.
        if (sdkStarted) {
            mainHandler.post { runAction(action) }
        } else {
            pendingCallbacks.add(action)
        }
    }

    /**
     * Matches by equals, so only the very lambda instance that was queued is removed; it has no
     * effect once the action was dispatched or posted directly.
     */
    fun cancelPending(action: (Boolean) -> Unit) {
        pendingCallbacks.remove(action)
    }

    private fun runAction(action: (Boolean) -> Unit) {
        // The action receives the SDK's own start flag at run time, and any exception it throws is
        // swallowed.
        runCatching { action(DJXSdk.isStartSuccess()) }
    }

    /**
     * 执行 DJX SDK 启动，完成后自动执行 [onStartResult] + 所有挂起操作
     */
    fun start(onStartResult: (Boolean) -> Unit) {
        DJXSdk.start { isSuccess, msg, error ->
            handleStartResult(onStartResult, isSuccess, msg, error)
        }
    }

    private fun handleStartResult(
        onStartResult: (Boolean) -> Unit,
        isSuccess: Boolean, msg: String?, error: DJXError?
    ) {
        Log.d("DjxSdkHolder", "DJXSdk.start result=$isSuccess message=$msg error=$error")
        // onStartResult below runs directly on whatever thread the SDK calls back on, while queued
        // actions are posted to the main looper and run only after this method returns.
        sdkStarted = isSuccess

        // 切换到主线程后再执行挂起操作
        mainHandler.post { dispatchPending(isSuccess) }

        // 通知调用方
        onStartResult(isSuccess)
    }

    private fun dispatchPending(isSuccess: Boolean) {
        // Iterates the snapshot taken when the loop begins, so entries added during dispatch are
        // not visited in this pass.
        for (action in pendingCallbacks) {
            // Removed before it runs, so an action queued meanwhile (even this one again) stays
            // for the next start result. Queued actions run once per start result, including a
            // failure, which passes false.
            pendingCallbacks.remove(action)
            // runCatching keeps one throwing action from stopping the ones after it.
            runCatching { action(isSuccess) }
        }
    }
}
