/*
 * Carries three service contact strings read from lowercase JSON keys.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to empty text when its key is absent, but an explicit JSON null still
 * yields null.
 */
data class KefuInfo(
    @SerializedName("servicemobile")
    val serviceMobile: String? = "",
    @SerializedName("serviceemail")
    val serviceEmail: String? = "",
    @SerializedName("servicewx")
    val serviceWx: String? = ""
)
