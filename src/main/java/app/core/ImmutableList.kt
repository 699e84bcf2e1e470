/*
 * Copies a collection into a new list that rejects changes, so later changes to the source don't
 * show.
 */
package app.core

import java.util.Collections

/** The Play Billing library's shaded immutable list: an unmodifiable copy. */
object ImmutableList {
    @JvmStatic
    fun <T> copyOf(items: Collection<T>): List<T> = Collections.unmodifiableList(ArrayList(items))
}
