package app.core

/** The continuation type compiled suspend code passes along. */
typealias CoroutineContinuation = kotlin.coroutines.Continuation<Any?>
