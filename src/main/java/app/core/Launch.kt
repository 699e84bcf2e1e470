package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The compiled form of `scope.launch(context) { block }` (start 0 DEFAULT, mask 2). */
fun launch(scope: CoroutineScope, context: CoroutineContext, start: Int, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
    CoroutineUtils.launchTask(scope, context, start, block, mask)
