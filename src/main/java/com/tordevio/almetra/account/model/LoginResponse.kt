/*
 * Holds a login reply: a code, a message and optional LoginInfo data.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LoginResponse(
    val code: Int,

    val data: LoginInfo?,

    val message: String,
)
