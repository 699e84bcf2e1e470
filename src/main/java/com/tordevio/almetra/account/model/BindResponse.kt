package com.tordevio.almetra.account.model

import androidx.annotation.Keep
import app.core.lr3

/**
 * A code of 0 is what verifyAccountBinding counts as a successful bind.
 */
@lr3(generateAdapter = true)
@Keep
data class BindResponse(
    val code: Int,
    val message: String
)
