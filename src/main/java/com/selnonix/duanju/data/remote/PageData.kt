package com.selnonix.duanju.data.remote

import com.google.gson.annotations.SerializedName

/**
 * List-page envelope.
 */
data class PageData<T>(
    val total: Int? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    @SerializedName("current_page") val currentPage: Int? = null,
    @SerializedName("last_page") val lastPage: Int? = null,
    val data: List<T>? = null,
)
