/*
 * Each of the three callers in bootstrap (cached config found, remote refresh finished, 3.5-second
 * main-thread timer) calls startSdk, and the shared initialized flag lets only the first one
 * through. startSdk then works on the main thread: it initializes the CSJ SDK, registers its start
 * callback, and either initializes or locks AdManager based on the config held at that moment.
 */
package ad.loader

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.djx.DjxSdkHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 启动时加载广告配置 → 初始化 CSJ SDK → 启动 AMPS SDK。
 *
 * 首次启动：等待远程配置返回后再启动（最迟 3.5 秒后兜底启动）。
 * 二次启动：立即用缓存配置启动，同时后台刷新配置。
 */
object AdBootstrap {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, and the IO dispatcher suits
     * the network refresh.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile private var initialized = false

    fun bootstrap(app: Application) {
        // 1. 同步加载缓存配置（首次安装没有缓存）
        AdConfigManager.loadCachedConfig()

        // 2. 标记广告初始化待定；有缓存配置时立即启动 SDK
        AdManager.markInitPending()
        if (AdConfigManager.hasCachedConfig()) {
            startSdk(app)
        }

        // 3. 后台刷新远程配置，完成后启动 SDK（已启动则忽略）
        scope.launch {
            // This also runs after a cached start, so the new config is stored for later getter
            // reads and for the next launch, while startSdk below returns at once.
            val ok = AdConfigManager.refreshConfig()
            if (!ok) {
                android.util.Log.w("AdBootstrap", "remote ad config unavailable, fallback to cache/default")
            }
            startSdk(app)
        }
        // 兜底：3.5 秒后无论配置是否返回都启动 SDK
        mainHandler.postDelayed({ startSdk(app) }, 3500)
    }

    private fun startSdk(app: Application) {
        // The fast path skips the lock, and the second check inside synchronized makes sure only
        // one caller gets past it even when calls race.
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            initialized = true
        }
        mainHandler.post {
            SdkInitializer.init(app)

            // 回调在 SDK init 之后注册
            SdkInitializer.setCallback(object : com.bytedance.sdk.openadsdk.TTAdSdk.Callback {
                override fun success() {
                    android.util.Log.d("AdBootstrap", "TTAdSdk.start success")
                    // 嘟嘟影 SDK 初始化（CSJ SDK 初始化成功后）
                    DjxSdkHolder.init(app)
                    DjxSdkHolder.start { ok -> android.util.Log.d("AdBootstrap", "DJXSdk.start result=$ok") }
                }
                override fun fail(code: Int, msg: String?) {
                    android.util.Log.e("AdBootstrap", "TTAdSdk.start fail: code=$code msg=$msg")
                    // 广告失败也尝试初始化嘟嘟影
                    DjxSdkHolder.init(app)
                    DjxSdkHolder.start { ok -> android.util.Log.d("AdBootstrap", "DJXSdk.start result=$ok (after ad fail)") }
                }
            })
            // This is read when the posted block runs, so on first install a refresh that finished
            // before the timer decides it; "0" turns ads off here.
            if (AdConfigManager.isAdEnabled) {
                AdManager.initSdk(app)
            } else {
                android.util.Log.i("AdBootstrap", "ad disabled by remote config, skip AMPS init")
                AdManager.lockInitialization()
            }
        }
    }
}
