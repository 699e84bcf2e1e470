/*
 * Reply to an account-binding request: a status code and a message.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class BindResponse(
    val code: Int,
    val message: String
)
