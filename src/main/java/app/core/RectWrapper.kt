/*
 * Wraps a Rect so that two wrappers are equal, and hash alike, exactly when their rects are equal.
 */
package app.core

internal class RectWrapper(
    val rect: Rect
) : RectWrapperBase() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RectWrapper) return false

        if (rect != other.rect) return false

        return true
    }

    override fun hashCode(): Int = rect.hashCode()
}
