package com.selnonix.duanju.data.model

/**
 * Whether the user has a WeChat account bound for withdrawals, and its openid.
 */
data class WechatBindInfo(
    val is_bound: Boolean? = null,
    val openid: String? = null
)
