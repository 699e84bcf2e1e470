package common

/** Which of its three states the paywall last showed. */
enum class PageState { NONE, Sub, Loading, Empty }
