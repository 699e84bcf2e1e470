/*
 * Holds a logout reply with a code, a message and optional string data.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LogoutResponse(
    val code: Int,

    val data: String?,

    val message: String,
)
