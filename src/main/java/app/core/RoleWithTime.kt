package app.core

import com.tordevio.almetra.api.model.ChatRole

/** A row with a role's chat time and its place, as the role-with-time query reads it. */
class RoleChatTime(@JvmField val id: Int, @JvmField val roleId: Int, @JvmField val lastChatTime: Long, @JvmField val order: Long)

/** A chat time row with its role (null when the role is not stored). */
class RoleWithTime(@JvmField val time: RoleChatTime, @JvmField val role: ChatRole?)
