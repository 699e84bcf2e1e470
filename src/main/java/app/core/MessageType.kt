package app.core

/** A message's kind; the ordinal is the list's view type (0 me, 1 and 3 bot, 2 premium) and the stored value. */
enum class MessageType { TYPE_USER, TYPE_BOT, TYPE_PREMIUM, TYPE_BOT_GREETING }
