/*
 * Holds one banner entry parsed by Gson; all fields are nullable with null defaults, and three
 * snake_case keys map to id fields.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

data class Banner(
    val id: Int? = null,
    val title: String? = null,
    val image: String? = null,
    val url: String? = null,
    val type: String? = null,
    @SerializedName("book_id") val bookId: Int? = null,
    @SerializedName("hear_id") val hearId: Int? = null,
    @SerializedName("drama_id") val dramaId: Int? = null
)
