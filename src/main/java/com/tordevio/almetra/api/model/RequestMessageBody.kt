/*
 * Request payload pairing a model name with an ordered list of message items.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RequestMessageBody(

    @Keep
    val model: String,

    @Keep
    val messages: List<RequestMessageItem>
)
