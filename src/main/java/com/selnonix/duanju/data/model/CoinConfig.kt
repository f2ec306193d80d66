package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * 金币系统配置。API 各字段为字符串。
 */
data class CoinConfig(
    @SerializedName("coin_drama_min") val dramaMin: String? = "",
    @SerializedName("coin_drama_max") val dramaMax: String? = "",
    @SerializedName("coin_drama_interval") val dramaInterval: String? = "",
    @SerializedName("coin_drama_episode_max") val dramaEpisodeMax: String? = "",
    @SerializedName("coin_book_min") val bookMin: String? = "",
    @SerializedName("coin_book_max") val bookMax: String? = "",
    @SerializedName("coin_hear_min") val hearMin: String? = "",
    @SerializedName("coin_hear_max") val hearMax: String? = "",
    @SerializedName("coin_hear_interval") val hearInterval: String? = "",
    @SerializedName("coin_ad_min") val adMin: String? = "",
    @SerializedName("coin_ad_max") val adMax: String? = ""
)
