/*
 * Exposes the ids as a read-only List<Long> by delegating size and get to the wrapped list.
 */
package app.core

/** The row ids an upsert batch returns. */
class UpsertResult(private val ids: List<Long>) : java.util.AbstractList<Long>() {
    override val size: Int get() = ids.size
    override fun get(index: Int): Long = ids[index]
}
