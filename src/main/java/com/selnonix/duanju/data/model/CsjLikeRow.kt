package com.selnonix.duanju.data.model

/** 收藏记录。 */
data class CsjLikeRow(
    val id: Long = 0L,
    val pid: Long = 0L
)
