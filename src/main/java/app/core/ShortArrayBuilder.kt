/*
 * Accumulates shorts in a buffer that may be longer than size. The constructor reserves at least
 * 10 slots, and build copies only the first size elements into ShortArrayData.
 */
package app.core

/**
 * Builder for [ShortArray].
 */
class ShortArrayBuilder(
    bufferWithData: ShortArray): PrimitiveArrayBuilder<ShortArrayBuilder>() {

    @JvmField
    var buffer: ShortArray = bufferWithData

    @JvmField
    var size: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build(): Any {
        return ShortArrayData(buffer.copyOf(size))
    }

    override fun ensureCapacity(requested: Int) {
        if (buffer.size < requested) {
            // For example, a 10-slot buffer asked for 11 grows to 20.
            buffer = buffer.copyOf(maxOf(requested, buffer.size * 2))
        }
    }

    override fun currentSize(): Int = size
}
