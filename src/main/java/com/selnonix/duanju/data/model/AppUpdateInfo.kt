/*
 * Gson model of an update check in which every field is nullable and defaults to null.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

data class AppUpdateInfo(
    @SerializedName("versionCode")
    val versionCode: Int? = null,

    @SerializedName("versionName")
    val versionName: String? = null,

    @SerializedName("versionInfo")
    val versionInfo: String? = null,

    @SerializedName("updateType")
    val updateType: String? = null,

    @SerializedName("downloadUrl")
    val downloadUrl: String? = null
)
