/*
 * Groups the lists returned for the index screen: banners plus four Book lists.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * The new_update and zaizhui JSON keys map to newUpdate and zaiZhui, and any list left out stays
 * null.
 */
data class IndexData(
    val banners: List<Banner>? = null,
    val hot: List<Book>? = null,
    @SerializedName("new_update")
    val newUpdate: List<Book>? = null,
    val recommend: List<Book>? = null,

    @SerializedName("zaizhui")
    val zaiZhui: List<Book>? = null
)
