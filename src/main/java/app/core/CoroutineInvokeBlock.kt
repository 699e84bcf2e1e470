package app.core

import app.core.f71

/**
 * The returned suspend lambda ignores its f71 receiver and calls block with the captured receiver.
 */
fun <T> invokeBlock(receiver: T, block: suspend (T) -> Any?): suspend f71.() -> Any? = {
    block(receiver)
}
