/*
 * Sorted map from long keys to values, kept in parallel arrays of which only the first size
 * entries are searched. indexOfKey binary-searches keys. put builds and returns a new map with the
 * pair inserted in key order, leaving the receiver unchanged.
 */
package app.core

class LongObjectMap(
	val size: Int,
	val keys: LongArray,
	val values: Array<Any?>) {

	/**
	 * Returns the key's index, or -(insertion point + 1) when it is absent. For example, keys [10,
	 * 20, 30] and key 25 give mid 1, then low 2, then high 1, so the result is -3.
	 */
	fun indexOfKey(key: Long): Int {
		var high = size - 1
		if (high == -1) {
			return -1
		}
		// A one-element map is answered directly: -1 means insert before the key and -2 means
		// insert after it.
		if (high == 0) {
			val first = keys[0]
			if (first == key) {
				return 0
			}
			else if (first > key) {
				return -1
			}
			else {
				return -2
			}
		}
		var low = 0
		while (low <= high) {
			// ushr keeps the midpoint non-negative even if low + high overflows Int.
			val mid = (low + high) ushr 1
			val diff = keys[mid] - key
			if (diff < 0L) {
				low = mid + 1
			}
			else if (diff <= 0L) {
				return mid
			}
			else {
				high = mid - 1
			}
		}
		return -(low + 1)
	}

	fun put(key: Long, value: Any?): LongObjectMap {
		// The new size is the count of non-null values plus one, so entries holding null are
		// dropped from the copy.
		var count = 0
		for (element in values) {
			if (element != null) {
				count++
			}
		}
		val newSize = count + 1
		val newKeys = LongArray(newSize)
		val newValues = arrayOfNulls<Any>(newSize)
		if (newSize > 1) {
			var target = 0
			var source = 0
			while (target < newSize && source < size) {
				val currentKey = keys[source]
				val currentValue = values[source]
				// The first larger key marks the insertion point. The pair is placed there, and
				// source is left on that key so the second loop copies it next.
				if (currentKey > key) {
					newKeys[target] = key
					newValues[target] = value
					target++
					break
				}
				if (currentValue != null) {
					newKeys[target] = currentKey
					newValues[target] = currentValue
					target++
				}
				source++
			}
			// If every old key was smaller, the pair goes last. For example, keys [1, 2] and key 5
			// give [1, 2, 5].
			if (source == size) {
				newKeys[newSize - 1] = key
				newValues[newSize - 1] = value
			}
			else {
				while (target < newSize) {
					val currentKey = keys[source]
					val currentValue = values[source]
					if (currentValue != null) {
						newKeys[target] = currentKey
						newValues[target] = currentValue
						target++
					}
					source++
				}
			}
		}
		else {
			// With no non-null old values, the map holds only the new pair.
			newKeys[0] = key
			newValues[0] = value
		}
		return LongObjectMap(newSize, newKeys, newValues)
	}
}
