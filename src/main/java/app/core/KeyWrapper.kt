package app.core

// index and flag are accepted but not stored.
class KeyWrapper(index: Int, val key: Any, flag: Boolean) : KeyedItem() {
    /**
     * Only the key is kept, so index and flag never affect this value.
     */
    override fun keyValue(): Any = key
}
