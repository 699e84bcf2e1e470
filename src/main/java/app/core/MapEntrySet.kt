package app.core

abstract class MapEntrySet<E : Map.Entry<*, *>> : AbstractMutableSet<E>() {

    abstract fun containsEntry(entry: E): Boolean

    open fun removeEntry(entry: E): Boolean {
        val res = super.remove(entry)
        return res
    }

    /**
     * contains and remove are final and route through containsEntry and removeEntry, which
     * subclasses override instead.
     */
    final override fun contains(element: E): Boolean {
        val res2 = containsEntry(element)
        return res2
    }

    final override fun remove(element: E): Boolean {
        val res = removeEntry(element)
        return res
    }
}
