/*
 * A shared store with no elements: size is 0, get returns null for any index, iteration yields
 * nothing and set always throws.
 */
package app.core

object EmptyList : IndexedStore<Nothing>() {

    override fun size(): Int {
        return 0
    }

    override fun get(index: Int): Nothing? {
        return null
    }

    override fun iterator(): Iterator<Nothing> {
        return EmptyStoreIterator()
    }

    override fun set(index: Int, value: Nothing) {
        throw IllegalStateException()
    }
}
