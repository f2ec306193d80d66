/*
 * Holds the two nullable URL strings returned after an upload.
 */
package com.selnonix.duanju.data.model

data class UploadResult(
    val url: String? = null,
    val fullurl: String? = null
)
