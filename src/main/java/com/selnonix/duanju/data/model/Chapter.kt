package com.selnonix.duanju.data.model

import com.google.gson.annotations.SerializedName

/**
 * 剧集章节
 */
data class Chapter(
    val id: Int,

    @SerializedName("title", alternate = ["chaptertitle"])
    val title: String? = null,

    val content: String? = null,

    val image: String? = null,

    @SerializedName("url", alternate = ["file", "src"])
    val url: String? = null,

    val duration: String? = null,

    val xuid: Int? = null,

    val index: Int? = null,

    val price: String? = null,

    @SerializedName("playNumber")
    val playNumber: Int? = null,

    @SerializedName("is_pay")
    val isPay: Int? = null,

    @SerializedName("is_lock")
    val isLock: Int? = null,

    @SerializedName("book_id")
    val bookId: Int? = null,

    @SerializedName("hear_id")
    val hearId: Int? = null,

    @SerializedName("createtime")
    val createTime: String? = null
)
