/*
 * Holds one Hear item as Gson parses it from JSON, with the SerializedName annotations mapping
 * snake_case or run-together keys such as tags_array and updatetime onto camelCase properties.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-null; intro is filled from either an intro or a desc key, and isSvip stays an Int
 * flag while price, coin and charge are kept as strings.
 */
data class Hear(
    val id: Int,
    val title: String? = null,
    val image: String? = null,
    val author: String? = null,
    @SerializedName(value = "intro", alternate = ["desc"])
    val intro: String? = null,
    val tags: String? = null,
    @SerializedName("tags_array")
    val tagsArray: List<String>? = null,
    @SerializedName("category_id")
    val categoryId: Int? = null,
    val chapter: Int? = null,
    val series: Int? = null,
    val status: String? = null,
    val weigh: Int? = null,
    val clicks: Int? = null,
    @SerializedName("is_svip")
    val isSvip: Int? = null,
    val price: String? = null,
    val coin: String? = null,
    val charge: String? = null,
    @SerializedName("updatetime")
    val updateTime: String? = null,
    @SerializedName("createtime")
    val createTime: String? = null
)
