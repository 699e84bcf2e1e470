package app.core

object CommonUtils {
    /** Rethrows the failure a suspend body was resumed with (see SuspendLambda.resumeWith). */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}
