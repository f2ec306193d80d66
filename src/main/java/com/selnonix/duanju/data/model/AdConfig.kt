/*
 * Gson model for ad settings that maps ad_* JSON keys to fields. Every field is a nullable String
 * defaulting to empty, so even enabled is text rather than a Boolean and must be parsed by
 * callers.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

data class AdConfig(
    @SerializedName("ad_enabled")
    val enabled: String? = "",

    @SerializedName("ad_amps_app_id")
    val ampsAppId: String? = "",

    @SerializedName("ad_space_splash")
    val spaceSplash: String? = "",

    @SerializedName("ad_space_banner")
    val spaceBanner: String? = "",

    @SerializedName("ad_space_native")
    val spaceNative: String? = "",

    @SerializedName("ad_space_reward")
    val spaceReward: String? = "",

    @SerializedName("ad_space_native_small")
    val spaceNativeSmall: String? = "",

    @SerializedName("ad_space_draw")
    val spaceDraw: String? = ""
)
