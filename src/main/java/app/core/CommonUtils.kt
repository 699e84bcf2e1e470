package app.core

object CommonUtils {
    /** Rethrows the failure a suspend body was resumed with (see SuspendLambda.resumeWith). */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }

    /** Records handled failures through the ErrorReporter. */
    object Logger {
        fun record(e: Throwable) = ErrorReporter.getInstance().report(e)
    }

    @JvmStatic
    fun logger(): Logger = Logger
}
