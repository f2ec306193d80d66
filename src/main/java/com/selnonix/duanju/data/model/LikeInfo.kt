/*
 * Holds one record of nullable fields; the annotation reads JSON key renqi_text into renqiText,
 * while other keys match property names.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

data class LikeInfo(
    val id: Int? = null,
    val title: String? = null,
    val image: String? = null,
    val status: String? = null,
    val chapter: Int? = null,
    val series: Int? = null,
    val wordcount: String? = null,
    @SerializedName("renqi_text") val renqiText: String? = null
)
