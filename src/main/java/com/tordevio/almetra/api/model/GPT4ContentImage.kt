package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import app.core.lr3

/**
 * Both properties are non-null with no defaults, so each must be supplied.
 */
@lr3(generateAdapter = true)
@Keep
data class GPT4ContentImage(
    //Url
    @Keep
    val url: String,
    @Keep
    val path: String,
)
