/*
 * Keeps one bit per descriptor element: the first 64 in a Long, the rest in extra words. Bits past
 * the last element start out set.
 */
package app.core

class BitmapTracker(
    descriptor: ElementDescriptor,
    val readIfAbsent: AbsentElementReader,
) {
    val descriptor: ElementDescriptor

    // Bits past the last element start out set.
    var bits: Long = 0
    val extraWords: LongArray

    init {
        this.descriptor = descriptor
        val elementsCount = descriptor.elementCount()
        if (elementsCount <= 64) {
            // Kotlin masks Long shift counts to six bits, so 64 elements needs its own case. For 3
            // elements, -1L shl 3 leaves bits 0..2 clear and bits 3..63 set.
            this.bits = if (elementsCount == 64) 0L else -1L shl elementsCount
            this.extraWords = EMPTY
        } else {
            // extraWords[i] contains bits for elements 64 * (i + 1)..64 * (i + 2).
            bits = 0L
            val extraWords = LongArray((elementsCount - 1) ushr 6)
            if (elementsCount and 0x3f != 0) {
                extraWords[extraWords.size - 1] = -1L shl elementsCount
            }
            this.extraWords = extraWords
        }
    }

    companion object {
        val EMPTY = LongArray(0)
    }
}
