package com.selnonix.duanju.data.model

/**
 * The welfare page: coin score, cash, today's sign-in state, team counts and the rules text.
 */
data class WelfareInfo(
    val score: Double? = null,
    val cash: Double? = null,
    val sign: SignInfo? = null,
    val team: TeamInfo? = null,
    val shuoming: String? = null
)
