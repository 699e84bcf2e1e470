package app.core

class DeleteSurroundingTextCommand(
            val lengthBeforeCursor: Int,
            val lengthAfterCursor: Int
    ) : EditCommand {
 /**
  * Negative lengths are rejected here, so applyTo never has to handle them.
  */
 init {
    if (!(lengthBeforeCursor >= 0 && lengthAfterCursor >= 0)) {
        throw IllegalArgumentException(
            ("Expected lengthBeforeCursor and lengthAfterCursor " +
                "to be non-negative, were $lengthBeforeCursor and $lengthAfterCursor " +
                "respectively."))
    }
}

override fun applyTo(buffer: EditingBuffer) {
    val selectionStart = buffer.selectionStart
    val sum = selectionStart + lengthAfterCursor
    // an overflowing sum falls back to the buffer length
    val end = if (((selectionStart xor sum) and (lengthAfterCursor xor sum)) < 0) buffer.length() else sum
    // The start stays put; only the end grows, clamped to the buffer length.
    buffer.setSelection(buffer.selectionStart, end.coerceAtMost(buffer.length()))

    // Read back after setSelection, so the before-cursor range is measured from the clamped end.
    val startIndex = buffer.selectionEnd
    val difference = startIndex - lengthBeforeCursor

    // an overflowing difference falls back to zero
    val endIndex = (if (((startIndex xor difference) and (lengthBeforeCursor xor startIndex)) < 0) 0 else difference).coerceAtLeast(0)

    // A negative difference clamps to 0: end 3 with lengthBeforeCursor 10 selects from 0.
    buffer.setSelection(endIndex, buffer.selectionEnd)
}

override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DeleteSurroundingTextCommand) return false

    if (lengthBeforeCursor != other.lengthBeforeCursor) return false
    if (lengthAfterCursor != other.lengthAfterCursor) return false

    return true
}

override fun hashCode(): Int {
    var result = lengthBeforeCursor.hashCode()
    result = 31 * result + lengthAfterCursor.hashCode()
    return result
}

override fun toString(): String {
    return "DeleteSurroundingTextCommand" + "(lengthBeforeCursor=$lengthBeforeCursor, " +
        "lengthAfterCursor=$lengthAfterCursor)"
}
}
