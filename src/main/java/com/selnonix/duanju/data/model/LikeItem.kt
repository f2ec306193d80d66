/*
 * Wraps an optional LikeInfo with id, type and pid, which default to zero.
 */
package com.selnonix.duanju.data.model

data class LikeItem(
    val id: Long = 0,
    val type: Int = 0,
    val pid: Long = 0,
    val info: LikeInfo? = null
)
