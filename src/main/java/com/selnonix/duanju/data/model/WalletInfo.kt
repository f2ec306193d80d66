package com.selnonix.duanju.data.model

/**
 * 钱包信息模型
 */
data class WalletInfo(
    val money: Double? = null,           // 金额
    val jinrimoney: Double? = null,      // 今日金额
    val leijimoney: Double? = null,      // 累计金额
    val score: Double? = null,           // 积分
    val jinriscore: Double? = null,      // 今日积分
    val leijiscore: Double? = null,      // 累计积分
    val xianjin: Double? = null,         // 现金
    val jinrixianjin: Double? = null,    // 今日现金
    val leijixianjin: Double? = null,    // 累计现金
    val rate: Int? = null,
    val moneydesc: String? = null,       // 金额描述
    val scoredesc: String? = null,       // 积分描述
    val xianjindesc: String? = null      // 现金描述
)
