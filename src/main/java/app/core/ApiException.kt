package app.core

/** A failed server or DNS-over-HTTPS call with its code. */
class ApiException(val code: Int, message: String?) : Exception(message)
