/*
 * Groups invite_code, url and a nullable list of PosterTemplate entries.
 */
package com.selnonix.duanju.data.model

data class PosterInfo(
    val invite_code: String? = null,
    val url: String? = null,
    val list: List<PosterTemplate>? = null
)
