/*
 * Holds one DNS question entry: a queried name and numeric type.
 */
package com.tordevio.almetra.api

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Question(
    val name: String,
    val type: Int
)
