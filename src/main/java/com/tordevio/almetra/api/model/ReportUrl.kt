/*
 * One whitelist entry: a URL pattern read from JSON key "url", event names and an integer sample.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@Keep
@JsonClass(generateAdapter = true)
data class ReportUrl(
    @Json(name = "url")
    val urlRegex: String,
    val events: List<String>,
    val sample: Int
)
