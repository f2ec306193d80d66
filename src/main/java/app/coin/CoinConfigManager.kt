/*
 * Holds the coin-reward settings as one CoinConfig, filled from a JSON copy in PrefsStore by
 * loadCachedConfig and replaced by fetchConfig from the server, which also writes the new copy
 * back. Every getter re-reads the current config and turns its string fields into numbers, falling
 * back to fixed defaults, so callers work even before any config has loaded. Calling
 * loadCachedConfig before fetchConfig lets the last saved values apply until the network answers.
 */
package app.coin

import android.util.Log
import com.google.gson.Gson
import com.selnonix.duanju.data.model.CoinConfig
import com.selnonix.duanju.data.remote.ApiClient
import util.RandomUtils

/**
 * Provides the remote coin-reward config: random coin counts and intervals for drama, book,
 * listening and ad, with defaults when a value is missing or invalid.
 */
object CoinConfigManager {
    private val gson = Gson()

    @Volatile private var config: CoinConfig = CoinConfig()

    fun randomAdCount(): Long = randomInRange(config.adMin, config.adMax, defaultMin = 100L, defaultMax = 300L)
    fun randomBookCount(): Long = randomInRange(config.bookMin, config.bookMax, defaultMin = 1L, defaultMax = 1L)
    fun randomDramaCount(): Long = randomInRange(config.dramaMin, config.dramaMax, defaultMin = 20L, defaultMax = 20L)
    fun dramaEpisodeMax(): Long = parseLongOr(config.dramaEpisodeMax, 200L)
    /**
     * A setting of "15" gives 15000 ms; a missing or bad value gives the 10 s default.
     */
    fun dramaIntervalMillis(): Long = parseAtLeastOne(config.dramaInterval, 10L) * 1_000L
    fun hearIntervalMillis(): Long = parseAtLeastOne(config.hearInterval, 60L) * 1_000L
    fun randomHearCount(): Long = randomInRange(config.hearMin, config.hearMax, defaultMin = 5L, defaultMax = 5L)

    fun loadCachedConfig() {
        val raw = PrefsStore.getCoinConfig()
        if (raw.isNullOrEmpty()) return
        // Malformed JSON is ignored and the current config stays.
        runCatching { gson.fromJson(raw, CoinConfig::class.java) }.getOrNull()?.let { config = it }
    }

    /**
     * Null, blank, non-numeric, zero and negative strings all yield the default: "0", "-5" and
     * "abc" each give default.
     */
    fun parseLongOr(value: String?, default: Long): Long =
        value?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: default
    /**
     * Keeps the result at least 1 even if a caller passes a default of zero or less.
     */
    fun parseAtLeastOne(value: String?, default: Long): Long = parseLongOr(value, default).coerceAtLeast(1)
    fun randomInRange(min: String?, max: String?, defaultMin: Long, defaultMax: Long): Long {
        var lo = parseLongOr(min, defaultMin); var hi = parseLongOr(max, defaultMax)
        // Reversed bounds are swapped, so min "30" and max "10" draw from 10 to 30; equal bounds
        // skip the random call and return that value.
        if (lo > hi) { val t = lo; lo = hi; hi = t }
        return if (lo == hi) lo else RandomUtils.randomLong(lo, hi + 1)
    }

    /**
     * Pulls the config from the server; on success caches it and logs the effective values (drama/
     * book/hear counts, intervals, ad count). Returns whether it succeeded — failures keep values.
     */
    suspend fun fetchConfig(): Boolean = try {
        val result = ApiClient.api.coinConfig()
        val cfg = result.data
        if (result.isSuccess && cfg != null) {
            config = cfg
            PrefsStore.setCoinConfig(gson.toJson(cfg))
            // The random getters are called here, so the log shows one sample of each count, not
            // the configured range.
            Log.i("CoinConfigManager", "coin config refreshed: " +
                "drama=${randomDramaCount()}/${dramaIntervalMillis()}ms, book=${randomBookCount()}, " +
                "hear=${randomHearCount()}/${hearIntervalMillis()}ms, ad=${randomAdCount()}")
            true
        } else { Log.w("CoinConfigManager", "coin config fetch failed: ${result.msg}"); false }
    } catch (e: Exception) { Log.w("CoinConfigManager", "coin config fetch error: ${e.message}"); false }
}
