/*
 * One DNS answer record; the JSON key for ttl is the capitalised TTL.
 */
package com.tordevio.almetra.api

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Answer (
  @Json(name = "TTL")
  val ttl: Int,
  val data: String,
  val name: String,
  val type: Int,
)
