/*
 * Exception type that carries only a message, passed on to FailureBase.
 */
package app.core

class FailureException(message: String): FailureBase(message)
