/*
 * Groups the roles listed under one type string.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ChatRoleCollection(
    val type: String,
    val roles: List<ChatRole>,
)
