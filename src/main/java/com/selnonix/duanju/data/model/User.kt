package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * 用户信息模型
 */
data class User(
    val id: Int,
    val nickname: String? = null,
    val avatar: String? = null,
    val mobile: String? = null,
    val coin: String? = null,
    @SerializedName("user_money")
    val userMoney: String? = null,
    @SerializedName("total_money")
    val totalMoney: String? = null,
    @SerializedName("is_svip")
    val isSvip: Int? = null,
    @SerializedName("svip_expire")
    val svipExpire: String? = null,
    @SerializedName("svip_level")
    val svipLevel: Int? = null,
    @SerializedName("svip_name")
    val svipName: String? = null,
    @SerializedName("svip_end")
    val svipEnd: String? = null,
    @SerializedName("zongdu")
    val zongdu: Int? = null,
    @SerializedName("tingdu")
    val tingdu: Int? = null,
    val invite: String? = null,
    @SerializedName("invite_code")
    val inviteCode: String? = null,
    @SerializedName("is_attestation")
    val isAttestation: Int? = null,
    @SerializedName("realname")
    val realName: String? = null,
    @SerializedName("id_card")
    val idCard: String? = null,
    val token: String? = null
)
