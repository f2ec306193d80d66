/*
 * Holds three nullable team counters; absent JSON keys stay null.
 */
package com.selnonix.duanju.data.model

data class TeamInfo(
    val count: Int? = null,
    val total: Long? = null,
    val today: Long? = null
)
