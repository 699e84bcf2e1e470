/*
 * Describes a chat role read from JSON, whose "id" key feeds roleId. Identity rests on roleId
 * alone: equals and hashCode ignore every other field. Two roles with the same id but different
 * text therefore count as one in sets and map keys. The properties declared in the body sit
 * outside the constructor, so the data-class toString omits them and copy() resets them to their
 * defaults.
 */
package com.tordevio.almetra.api.model

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.core.MapUtils

@Keep
@JsonClass(generateAdapter = true)
data class ChatRole(
    @Json(name = KEY_ID)
    val roleId: Int,
    val type: String,
    val role: String,
    val questionTemplate: String,
    val icon: String,
    val description: String? = null,
    val greeting: String? = null,
    var orderBy: Int = 0,
) {
    companion object {
        const val DEFAULT_BOT_ROLE_ID = 0
        const val OFFLINE = -1
        const val KEY_ID = "id"
        const val KEY_EXTRA_TYPE = "extra_type"
        const val KEY_TYPE = "type"
        const val KEY_ROLE = "role"
        const val KEY_QUESTION_TEMPLATE = "questionTemplate"
        const val KEY_ICON = "icon"
        const val KEY_GREETING = "greeting"
    }

    var recommendState: Boolean = false
    var extraType: Int = 0
    var extraGroup: String = ""
    var extraOrderBy: Int = 0
    var groupOrderBy: Int = 0

    /**
     * A roleId of 0 marks the default bot.
     */
    fun isDefaultBot(): Boolean = roleId == DEFAULT_BOT_ROLE_ID

    override fun equals(other: Any?): Boolean {
        if (other !is ChatRole) return false
        if (this === other) return true
        return this.roleId == other.roleId
    }

    override fun hashCode(): Int = roleId

    /**
     * Rebuilt on each read from the current roleId, role, type and extraType, so later changes to
     * extraType show up.
     */
    val property: Map<String, Any>
        get() = MapUtils.mapOf(
            Pair("role_id", roleId),
            Pair("role", role),
            Pair("role_type", type),
            Pair(KEY_EXTRA_TYPE, extraType),
        )
}
