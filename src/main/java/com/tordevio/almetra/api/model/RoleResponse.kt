/*
 * Response holding a numeric code, an optional message and a required list of ChatRoleCollection
 * entries.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RoleResponse(
    val code: Int,
    val message: String?,
    val data: List<ChatRoleCollection>,
)
