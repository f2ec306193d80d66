/*
 * Holds eight nullable Long fields, s1 up to s30 with gaps; each SerializedName repeats its
 * property name, so JSON keys match exactly and absent keys stay null.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

data class SignInScore(
    @SerializedName("s1")  val s1:  Long? = null,
    @SerializedName("s3")  val s3:  Long? = null,
    @SerializedName("s5")  val s5:  Long? = null,
    @SerializedName("s9")  val s9:  Long? = null,
    @SerializedName("s15") val s15: Long? = null,
    @SerializedName("s20") val s20: Long? = null,
    @SerializedName("s25") val s25: Long? = null,
    @SerializedName("s30") val s30: Long? = null
)
