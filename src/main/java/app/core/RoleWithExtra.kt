package app.core

import com.tordevio.almetra.api.model.ChatRole

/** A role with its chat_role_extension row, if it has one. */
class RoleWithExtra(@JvmField val role: ChatRole, @JvmField val extra: ChatRoleExtension?)
