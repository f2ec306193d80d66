/*
 * Article list entry whose id defaults to 0 and whose title may be null.
 */
package com.selnonix.duanju.data.model

data class Article(
    val id: Int = 0,
    val title: String? = null
)
