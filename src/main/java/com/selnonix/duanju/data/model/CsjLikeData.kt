package com.selnonix.duanju.data.model

/**
 * 收藏用户数据：收藏记录列表及对应的 [ids]。
 */
data class CsjLikeData(
    val list: List<CsjLikeRow>? = null,
    val ids: List<Long>? = null
)
