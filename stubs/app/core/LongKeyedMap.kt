// Stands in for androidx.collection.LongSparseArray as the generated Room relation code uses it (xj4 under
// R8): that code reads the array's garbage flag, sorted keys and count directly, which the real class keeps
// internal.
package app.core

open class LongKeyedMap<T> @JvmOverloads constructor(capacity: Int = 10) {
    @JvmField var garbage = false
    @JvmField var keys = LongArray(capacity)
    @JvmField var values = arrayOfNulls<Any?>(capacity)
    @JvmField var count = 0

    fun isEmpty() = size() == 0

    fun size(): Int {
        if (garbage) compact()
        return count
    }

    fun keyAt(index: Int): Long {
        if (garbage) compact()
        return keys[index]
    }

    @Suppress("UNCHECKED_CAST")
    fun valueAt(index: Int): T? {
        if (garbage) compact()
        return values[index] as T?
    }

    @Suppress("UNCHECKED_CAST")
    fun get(key: Long, default: T?): T? {
        val index = CommonUtils.binarySearch(keys, count, key)
        return if (index < 0) default else values[index] as T?
    }

    fun put(key: Long, value: T?) {
        var index = CommonUtils.binarySearch(keys, count, key)
        if (index >= 0) {
            values[index] = value
            return
        }
        index = index.inv()
        if (count == keys.size) {
            val grown = maxOf(4, count * 2)
            keys = keys.copyOf(grown)
            values = values.copyOf(grown)
        }
        System.arraycopy(keys, index, keys, index + 1, count - index)
        System.arraycopy(values, index, values, index + 1, count - index)
        keys[index] = key
        values[index] = value
        count++
    }

    fun putAll(other: LongKeyedMap<out T>) {
        for (i in 0 until other.size()) put(other.keyAt(i), other.valueAt(i))
    }

    /** Nothing here removes entries, so there is nothing to squeeze out; the flag is only cleared. */
    fun compact() {
        garbage = false
    }
}
