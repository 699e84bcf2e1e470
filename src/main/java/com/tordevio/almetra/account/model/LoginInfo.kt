/*
 * Login result: token, user id, expiry value, new-user flag and optional avatar, email and
 * nickname.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LoginInfo(
    val avatar: String?,
    val email: String?,
    val expiresIn: Int,
    val newUser: Boolean,
    val nickname: String?,
    val token: String,
    val userId: String
)
