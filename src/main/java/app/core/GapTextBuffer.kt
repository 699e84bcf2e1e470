/*
 * Keeps an editable string as an unchanged original plus one window of it, original[gapStart,
 * gapEnd), whose edited content lives in a CharGapBuffer. length and toString stitch together the
 * original's prefix, the buffer's content before and after its gap, and the original's suffix. The
 * first replaceRange builds the window around the edit. Later edits inside the window move the
 * gap, grow the array when needed and write into the gap. An edit outside the window flattens
 * everything into a new original and starts over.
 */
package app.core

internal class GapTextBuffer(initialText: String) {
    private var originalText: String = initialText
    private var gapBuffer: CharGapBuffer? = null
    /**
     * Both stay -1 while gapBuffer is null.
     */
    private var gapStart: Int = -1
    private var gapEnd: Int = -1

    /**
     * For 1000 original chars, replaceRange(10, 20, "abc") gives a window [0, 84) and a 255-char
     * buffer with gap [13, 191), so 1000 - 84 + 77 = 993.
     */
    fun length(): Int {
        val buffer = gapBuffer ?: return originalText.length
        val deletedLength = gapEnd - gapStart
        val remainingOriginalLength = originalText.length - deletedLength
        val addedLength = buffer.capacity - (buffer.gapEnd - buffer.gapStart)
        return remainingOriginalLength + addedLength
    }

    fun replaceRange(start: Int, end: Int, text: String) {
        require(start <= end) { "start index must be less than or equal to end index: $start > $end" }
        require(start >= 0) { "start must be non-negative, but was $start" }

        val buffer = gapBuffer
        if (buffer == null) {
            // The buffer is the text length plus 128, but at least 255 chars: 10 chars gives 255
            // and 200 chars gives 328.
            val initialBufferSize = maxOf(255, text.length + 128)
            val newBuffer = CharArray(initialBufferSize)
            // Up to 64 chars on each side of the range are pulled in so that nearby later edits
            // stay inside the window.
            val copyLengthBefore = minOf(start, GAP_INITIAL_FRONT_SIZE)
            val copyLengthAfter = minOf(originalText.length - end, GAP_INITIAL_BACK_SIZE)

            originalText.copyCharsTo(newBuffer, 0, start - copyLengthBefore, start)
            originalText.copyCharsTo(newBuffer, newBuffer.size - copyLengthAfter, end, end + copyLengthAfter)
            text.copyCharsTo(newBuffer, copyLengthBefore, 0, text.length)

            val newGapBuffer = CharGapBuffer(newBuffer, copyLengthBefore + text.length, newBuffer.size - copyLengthAfter)
            gapBuffer = newGapBuffer
            gapStart = start - copyLengthBefore
            gapEnd = end + copyLengthAfter
        } else {
            var relStart = start - gapStart
            var relEnd = end - gapStart
            // require is inline, so the message lambda's return leaves replaceRange after the
            // recursive call and nothing is thrown.
            require(relStart >= 0 && relEnd <= buffer.capacity - (buffer.gapEnd - buffer.gapStart)) {
                // The range is not covered by the buffer: flatten into a string and start over
                originalText = toString()
                gapBuffer = null
                gapStart = -1
                gapEnd = -1
                replaceRange(start, end, text)
                return
            }

            // expand capacity if needed
            var newCharsRequired = text.length - (relEnd - relStart)
            val availableCharCount = buffer.gapEnd - buffer.gapStart
            // Doubling repeats until the added capacity covers the shortfall; with capacity 255, a
            // gap of 178 and 200 net new chars, it doubles once to 510.
            if (newCharsRequired > availableCharCount) {
                newCharsRequired -= availableCharCount
                var newBufferSize = buffer.capacity
                do {
                    newBufferSize *= 2
                } while (newBufferSize - buffer.capacity < newCharsRequired)
                val newBuffer = CharArray(newBufferSize)
                (buffer.chars as CharArray).copyRangeTo(newBuffer, 0, 0, buffer.gapStart)
                val endCopyLength = buffer.capacity - buffer.gapEnd
                val newBufferEnd = newBufferSize - endCopyLength
                (buffer.chars as CharArray).copyRangeTo(newBuffer, newBufferEnd, buffer.gapEnd, buffer.gapEnd + endCopyLength)
                buffer.chars = newBuffer
                buffer.capacity = newBufferSize
                buffer.gapEnd = newBufferEnd
            }

            // reposition gap
            if (relStart < buffer.gapStart && relEnd <= buffer.gapStart) {
                val length = buffer.gapStart - relEnd
                (buffer.chars as CharArray).copyRangeTo(buffer.chars as CharArray, buffer.gapEnd - length, relEnd, buffer.gapStart)
                buffer.gapStart = relStart
                buffer.gapEnd -= length
            } else if (relStart < buffer.gapStart && relEnd >= buffer.gapStart) {
                buffer.gapEnd += relEnd - buffer.gapStart
                buffer.gapStart = relStart
            } else {
                // For a range at or after the gap start, adding the gap length turns logical
                // positions into array indexes; the chars between the gap and the range move down,
                // and the gap then ends at the range end.
                relStart += buffer.gapEnd - buffer.gapStart
                relEnd += buffer.gapEnd - buffer.gapStart
                (buffer.chars as CharArray).copyRangeTo(buffer.chars as CharArray, buffer.gapStart, buffer.gapEnd, relStart)
                buffer.gapStart += relStart - buffer.gapEnd
                buffer.gapEnd = relEnd
            }

            // write text into gap
            text.copyCharsTo(buffer.chars as CharArray, buffer.gapStart, 0, text.length)
            buffer.gapStart += text.length
        }
    }

    override fun toString(): String {
        val buffer = gapBuffer ?: return originalText
        val stringBuilder = StringBuilder()
        stringBuilder
            .append(originalText, 0, gapStart)
            .append(buffer.chars as CharArray, 0, buffer.gapStart)
            .append(buffer.chars as CharArray, buffer.gapEnd, buffer.capacity - buffer.gapEnd)
            .append(originalText, gapEnd, originalText.length)
        return stringBuilder.toString()
    }

    companion object {
        private const val GAP_INITIAL_BACK_SIZE = 64
        private const val GAP_INITIAL_FRONT_SIZE = 64
    }
}
