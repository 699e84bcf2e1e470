/*
 * Static helpers that rethrow a Result failure, report errors and search sorted long arrays.
 */
package app.core

object CommonUtils {
    /** Rethrows the failure a suspend body was resumed with (see SuspendLambda.resumeWith). */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        // A non-Result value, including null, passes through, and so does a successful Result.
        if (result is Result<*>) result.getOrThrow()
    }

    /** Records handled failures through the ErrorReporter. */
    object Logger {
        fun record(e: Throwable) = ErrorReporter.getInstance().report(e)
    }

    @JvmStatic
    fun logger(): Logger = Logger

    /** Index of [key] among the first [size] sorted [keys], or the bitwise complement of where it would go. */
    @JvmStatic
    fun binarySearch(keys: LongArray, size: Int, key: Long): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            // ushr keeps the midpoint correct even when low + high overflows Int.
            val mid = (low + high) ushr 1
            val value = keys[mid]
            when {
                value < key -> low = mid + 1
                value > key -> high = mid - 1
                else -> return mid
            }
        }
        // Example: with keys 10, 20, 30 and key 25, low ends at 2 and the call returns -3. Callers
        // get the insertion slot back with inv().
        return low.inv()
    }
}
