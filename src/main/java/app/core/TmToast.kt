package app.core

/** The app's handled-error recorder under the name the role repository uses. */
typealias TmToast = ErrorReporter

fun ErrorReporter.recordException(e: Throwable) = report(e)
