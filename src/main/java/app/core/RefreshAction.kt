package app.core

/** The load a paging source starts with (ChatLoadingCollector compares against it). */
enum class RefreshAction { LAUNCH_INITIAL_REFRESH, SKIP_INITIAL_REFRESH }
