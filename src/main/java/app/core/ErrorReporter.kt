/*
 * Process-wide single reporter that logs throwables as warnings under the ErrorReporter tag.
 */
package app.core

import android.util.Log

class ErrorReporter {
    fun report(e: Throwable) {
        Log.w("ErrorReporter", e)
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = instance
    }
}
