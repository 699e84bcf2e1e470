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
    val selectionEnd = buffer.selectionEnd
    val sum = selectionEnd + lengthAfterCursor
    // an overflowing sum falls back to the buffer length
    val end = if (((selectionEnd xor sum) and (lengthAfterCursor xor sum)) < 0) buffer.length() else sum
    // The text after the selection end is removed, up to end clamped to the buffer length.
    buffer.delete(selectionEnd, end.coerceAtMost(buffer.length()))

    // The before-cursor range is measured from the selection start, which the delete above left in place.
    val startIndex = buffer.selectionStart
    val difference = startIndex - lengthBeforeCursor

    // an overflowing difference falls back to zero
    val endIndex = (if (((startIndex xor difference) and (lengthBeforeCursor xor startIndex)) < 0) 0 else difference).coerceAtLeast(0)

    // A negative difference clamps to 0: start 3 with lengthBeforeCursor 10 removes from 0.
    buffer.delete(endIndex, buffer.selectionStart)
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
