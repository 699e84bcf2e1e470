/*
 * Returns a size hint without iterating: the exact size for collections, otherwise the caller's
 * default.
 */
package app.core

object CollectionUtils {
    /** The size of a collection, or the default for any other iterable. */
    @JvmStatic
    fun <T> collectionSizeOrDefault(iterable: Iterable<T>, default: Int): Int =
        if (iterable is Collection<*>) iterable.size else default
}
