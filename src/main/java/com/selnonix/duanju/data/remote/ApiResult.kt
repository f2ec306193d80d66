package com.selnonix.duanju.data.remote

/**
 * The server's envelope around every answer. Code 1 is success; on failure msg says why.
 */
data class ApiResult<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
) {
    val isSuccess: Boolean get() = code == 1
    @JvmName("isSuccessCall") fun isSuccess(): Boolean = isSuccess
}
