package app.core

/** Logs handled failures through the ErrorReporter. */
object Logger {
    fun log(e: Throwable) = ErrorReporter.getInstance().report(e)
}

fun logger(): Logger = Logger
