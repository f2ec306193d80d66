/*
 * Holds a sign-in response parsed with Gson; absent fields stay null.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

data class SignInfo(
    val msg: String? = null,
    val msg2: String? = null,
    val successions: Int? = null,
    @SerializedName("is_signin") val isSignIn: Boolean? = null,
    val signinscore: SignInScore? = null,
    val score: Double? = null
)
