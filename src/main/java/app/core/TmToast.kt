/*
 * Adds recordException to ErrorReporter, passing the throwable straight to report.
 */
package app.core

fun ErrorReporter.recordException(e: Throwable) = report(e)
