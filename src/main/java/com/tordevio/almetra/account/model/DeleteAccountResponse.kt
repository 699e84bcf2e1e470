/*
 * Reply to an account-deletion request: a status code, an optional data string and a message.
 */
package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DeleteAccountResponse(
    val code: Int,
    val data: String?,
    val message: String
)
