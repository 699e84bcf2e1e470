package app.core

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda

class ReceiverErrorLambda(arity: Float) : Lambda<Unit>(1), Function1<Any?, Unit> {
    // The receiver is never available here, so this always fails
    fun requireReceiver() {
        Intrinsics.checkNotNullParameter(null, "\$this\$\$receiver")
        throw NullPointerException()
    }

    /**
     * The receiver is checked first, then requireReceiver throws, so this call never returns
     * normally.
     */
    override fun invoke(receiver: Any?) {
        Checks.checkArgument(receiver)
        requireReceiver()
        throw NullPointerException()
    }
}
