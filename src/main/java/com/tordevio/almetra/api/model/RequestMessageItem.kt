/*
 * Holds one message with a role string and a list of content parts, and asks Moshi codegen to
 * generate its JSON adapter.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import unnamed.GPT4Content

@JsonClass(generateAdapter = true)
@Keep
data class RequestMessageItem(
    @Keep
    val role: String,
    @Keep
    val content: List<GPT4Content>,
) {
    companion object
}
