/*
 * Full article with body content, where id defaults to 0 and both texts may be null.
 */
package com.selnonix.duanju.data.model

data class ArticleDetail(
    val id: Int = 0,
    val title: String? = null,
    val content: String? = null
)
