/*
 * Top-level DNS reply read from the capitalised JSON keys Answer, Question and Status into two
 * non-nullable record lists and an integer status.
 */
package com.tordevio.almetra.api

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DnsResponse(
  @Json(name = "Answer")
  val answer: List<Answer>,
  @Json(name = "Question")
  val question: List<Question>,
  @Json(name = "Status")
  val status: Int,
)
