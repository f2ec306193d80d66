/*
 * Describes one team member as parsed from JSON, all fields nullable.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * svipLevel comes from the key svip_level; createtime stays an unparsed string.
 */
data class TeamMember(
    val avatar: String? = null,
    val mobile: String? = null,
    val nickname: String? = null,
    val createtime: String? = null,
    val booktime: Int? = null,
    @SerializedName("svip_level") val svipLevel: Int? = null
)
