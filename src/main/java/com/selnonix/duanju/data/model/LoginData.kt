/*
 * Wraps one optional User in property userinfo, which defaults to null.
 */
package com.selnonix.duanju.data.model

data class LoginData(val userinfo: User? = null)
