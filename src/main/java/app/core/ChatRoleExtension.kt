package app.core

/** A role's last chat time (table chat_role_extension). */
class ChatRoleExtension(@JvmField val lastChatTime: Long, @JvmField val roleId: Int)
