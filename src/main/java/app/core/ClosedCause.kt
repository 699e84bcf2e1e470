/*
 * Represents a closed state with an optional cause; equality and hashing depend only on that
 * cause.
 */
package app.core

internal class ClosedCause(
    val cause: Throwable?
) : ClosedState() {
    override fun equals(other: Any?): Boolean = other is ClosedCause && cause == other.cause

    override fun hashCode(): Int = cause?.hashCode() ?: 0

    override fun toString(): String = "Closed($cause)"
}
