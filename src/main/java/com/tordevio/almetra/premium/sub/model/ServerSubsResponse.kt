/*
 * Wraps one server reply: a status code, a message and a required ServerSubsInfo payload.
 */
package com.tordevio.almetra.premium.sub.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
public data class ServerSubsResponse(
  public val code: Int,
  public val `data`: ServerSubsInfo,
  public val message: String,
)
