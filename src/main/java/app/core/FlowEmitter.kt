package app.core

import kotlinx.coroutines.flow.FlowCollector

/** A flow collector of untyped values (the chat screen's collectors implement it). */
typealias FlowEmitter = FlowCollector<Any?>

/** The load a paging source starts with (ChatLoadingCollector compares against it). */
enum class RefreshAction { LAUNCH_INITIAL_REFRESH, SKIP_INITIAL_REFRESH }
