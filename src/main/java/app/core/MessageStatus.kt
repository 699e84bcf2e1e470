package app.core

/** Where a message stands; stored as the ordinal. */
enum class MessageStatus { LOADING, STREAMING, FINISHED, PREMIUM_SUCCESS }
