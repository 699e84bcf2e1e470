package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import app.core.lr3

/**
 * Only data may be null or absent. Code and message are required.
 */
@lr3(generateAdapter = true)
@Keep
data class DeleteAccountResponse(
    val code: Int,
    val data: String?,
    val message: String
)
