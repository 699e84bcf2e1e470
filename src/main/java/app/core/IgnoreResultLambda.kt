package app.core

import kotlin.jvm.internal.Lambda

/** A one-argument callback that ignores the [CompletionEvent] it receives. */
object IgnoreResultLambda : Lambda<Unit>(1), (CompletionEvent) -> Unit {
    /**
     * Ignores the event and returns Unit; only the call itself matters.
     */
    override fun invoke(it: CompletionEvent) = Unit
}
