/*
 * Holds one drama record in which only id is required and every other field defaults to null.
 */
package com.selnonix.duanju.data.model

data class Drama(
    val id: Int,
    val title: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val category: String? = null,
    val episodes: Int? = null,
    val total: Int? = null
)
