/*
 * Names one category; type, pid and weigh are optional, defaulting to null.
 */
package com.selnonix.duanju.data.model

data class Category(
    val id: Int,
    val name: String,
    val type: String? = null,
    val pid: Int? = null,
    val weigh: Int? = null
)
