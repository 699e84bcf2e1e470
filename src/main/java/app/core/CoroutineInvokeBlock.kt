package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * The returned suspend lambda ignores its CoroutineScope receiver and calls block with the captured receiver.
 */
fun <T> invokeBlock(receiver: T, block: suspend (T) -> Any?): suspend CoroutineScope.() -> Any? = {
    block(receiver)
}
