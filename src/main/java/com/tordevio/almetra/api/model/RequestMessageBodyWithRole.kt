/*
 * Request payload like RequestMessageBody with an extra integer roleId ahead of model and
 * messages.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RequestMessageBodyWithRole(

    @Keep
    val roleId: Int,

    @Keep
    val model: String,

    @Keep
    val messages: List<RequestMessageItem>
)
