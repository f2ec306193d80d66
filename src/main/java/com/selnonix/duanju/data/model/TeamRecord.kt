/*
 * Wraps a paged member list with an invite code and parent entry.
 */
package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName
import com.selnonix.duanju.data.remote.PageData

/**
 * parent is typed Any?, so Gson yields whatever generic JSON shape arrives.
 */
data class TeamRecord(
    val list: PageData<TeamMember>? = null,
    @SerializedName("invite_code") val inviteCode: String? = null,
    val parent: Any? = null
)
