/*
 * Keeps the ad config in one volatile field that starts as defaults and is replaced from the JSON
 * cache or by a successful server fetch. Every getter rereads that field on each access and falls
 * back to a placeholder ID when a value is null or blank.
 */
package ad.loader

import android.util.Log
import app.coin.PrefsStore
import com.google.gson.Gson
import com.selnonix.duanju.data.model.AdConfig
import com.selnonix.duanju.data.remote.ApiClient

object AdConfigManager {

    private val gson = Gson()

    /** 默认配置兜底值 */
    @Volatile private var config: AdConfig = AdConfig()

    val ampsAppId: String
        get() = config.ampsAppId.orDefault("YOUR_AMPS_APP_ID")

    val spaceNativeSmallId: String
        get() = config.spaceNativeSmall.orDefault("YOUR_NATIVE_SMALL_SPACE_ID")

    val spaceNativeId: String
        get() = config.spaceNative.orDefault("YOUR_NATIVE_SPACE_ID")

    val spaceRewardId: String
        get() = config.spaceReward.orDefault("YOUR_REWARD_SPACE_ID")

    val spaceSplashId: String
        get() = config.spaceSplash.orDefault("YOUR_SPLASH_SPACE_ID")

    /**
     * Elvis binds tighter than ||, so null, empty or blank gives true, "1" gives true, and any
     * other value such as "0" gives false.
     */
    val isAdEnabled: Boolean get() = config.enabled?.trim()?.isEmpty() ?: true ||
            config.enabled?.trim() == "1"

    /** 二次启动判断：本地缓存里是否存在远程广告配置 */
    fun hasCachedConfig(): Boolean {
        val cached = PrefsStore.getAdConfig()
        // This only checks that a string is stored, not that it parses.
        return !cached.isNullOrEmpty()
    }

    /** 同步读取本地缓存的广告配置 */
    fun loadCachedConfig() {
        val cached = PrefsStore.getAdConfig()
        if (!cached.isNullOrEmpty()) {
            // A parse failure is swallowed, and the default or earlier config stays.
            runCatching { gson.fromJson(cached, AdConfig::class.java) }
                .getOrNull()?.let { config = it }
        }
    }

    /** 从服务端拉取广告配置并缓存，返回是否成功 */
    suspend fun refreshConfig(): Boolean {
        return try {
            val result = ApiClient.api.adConfig()
            val adConfig = result.data
            // On failure, both the in-memory config and the stored config are left untouched.
            if (result.isSuccess && adConfig != null) {
                config = adConfig
                PrefsStore.setAdConfig(gson.toJson(adConfig))
                Log.i("AdConfigManager", "ad config refreshed: appId=${adConfig.ampsAppId}, enabled=${adConfig.enabled}")
                true
            } else {
                Log.w("AdConfigManager", "ad config fetch failed: ${result.msg}")
                false
            }
        } catch (e: Exception) {
            Log.w("AdConfigManager", "ad config fetch error: ${e.message}")
            false
        }
    }

    private fun String?.orDefault(default: String): String {
        // For example, " abc " returns "abc", while null or "  " returns the default.
        val s = this?.trim()
        return if (s.isNullOrEmpty()) default else s
    }
}
