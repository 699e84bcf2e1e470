/*
 * Holds an image's url and path, with a Moshi adapter generated for it.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GPT4ContentImage(
    //Url
    @Keep
    val url: String,
    @Keep
    val path: String,
)
