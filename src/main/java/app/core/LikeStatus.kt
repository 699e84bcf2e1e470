package app.core

/** The user's rating of a bot message; stored as the ordinal. */
enum class LikeStatus { NONE, LIKE, DISLIKE }
