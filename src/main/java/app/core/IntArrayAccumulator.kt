/*
 * Accumulates ints in a growable array seeded with the given data; build returns a copy trimmed to
 * size.
 */
package app.core

class IntArrayAccumulator(bufferWithData: IntArray) : PrimitiveBuilderBase<IntArray>() {
    var data: IntArray = bufferWithData
    override var size: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build(): IntArray = data.copyOf(size)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            // E.g. 10 slots needing 11 grow to max(11, 20) = 20.
            data = data.copyOf(kotlin.comparisons.maxOf(requiredCapacity, data.size * 2))
        }
    }
}
