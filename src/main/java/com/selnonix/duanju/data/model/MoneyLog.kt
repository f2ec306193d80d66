/*
 * One entry of memo text, a createtime string and a nullable Double value.
 */
package com.selnonix.duanju.data.model

data class MoneyLog(
    val memo: String? = null,
    val createtime: String? = null,
    val value: Double? = null
)
