package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import app.core.JsonClass
import app.core.JsonName

/**
 * The JSON key is "url", but the property is urlRegex.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ReportUrl(
    @JsonName(name = "url")
    val urlRegex: String,
    val events: List<String>,
    val sample: Int
)
