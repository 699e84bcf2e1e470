/*
 * Holds the parsed whitelist: a required, non-null list of ReportUrl entries.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ReportList(val whitelist: List<ReportUrl>)
