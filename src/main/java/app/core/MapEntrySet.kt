package app.core

abstract class MapEntrySet<E : Map.Entry<*, *>> : AbstractMutableSet<E>() {

    abstract fun containsEntry(entry: E): Boolean

    open fun removeEntry(entry: E): Boolean {
        return super.remove(entry)
    }

    /**
     * contains and remove are final and route through containsEntry and removeEntry, which
     * subclasses override instead.
     */
    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }
}
