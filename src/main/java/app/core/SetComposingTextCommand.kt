package app.core

/**
 * An [EditCommand] that replaces the composition, or the selection when there is no
 * composition, with the given text, marks it as the new composition and moves the
 * cursor according to [newCursorPosition].
 */
internal class SetComposingTextCommand(
    text: String,
    private val newCursorPosition: Int
) : EditCommand {
    private val annotatedText: AnnotatedString = AnnotatedString(text)

    override fun applyTo(buffer: EditingBuffer) {
        val previousCompositionStart = buffer.compositionStart
        // A compositionStart of -1 means there is no composition.
        val hasPreviousComposition = previousCompositionStart != -1

// Replace either composition or selection
        if (hasPreviousComposition) {
            buffer.replace(
                previousCompositionStart,
                buffer.compositionEnd,
                annotatedText.text
            )
            // Empty text sets no new composition.
            if (annotatedText.text.isNotEmpty()) {
                buffer.setComposition(
                    previousCompositionStart,
                    previousCompositionStart + annotatedText.text.length
                )
            }
        } else { // When there is no composition, use the selection start and end instead.
            val selectionStart = buffer.selectionStart
            buffer.replace(
                selectionStart,
                buffer.selectionEnd,
                annotatedText.text
            )
            if (annotatedText.text.isNotEmpty()) {
                buffer.setComposition(
                    selectionStart,
                    selectionStart + annotatedText.text.length
                )
            }
        }

// Apply new cursor position
        val cursor = if (buffer.selectionStart == buffer.selectionEnd) {
            buffer.selectionStart
        } else {
            -1
        }
        val newCursor: Int = cursor + newCursorPosition
        // Positive values count from the cursor, 1 meaning the cursor itself. Zero and below count
        // back from the text's start. Example: cursor 5 with text "abc" gives 5 for 1, 2 for 0 and
        // 1 for -1.
        val newCursorInBuffer = if (newCursorPosition > 0) {
            newCursor - 1
        } else {
            newCursor - annotatedText.text.length
        }.coerceIn(
            0,
            buffer.length
        )

        buffer.setSelection(newCursorInBuffer, newCursorInBuffer)
    }

    /**
     * Equality uses only the text and newCursorPosition.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingTextCommand) return false

        if (annotatedText.text != other.annotatedText.text) return false
        if (newCursorPosition != other.newCursorPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = annotatedText.text.hashCode()
        // This uses the same fields as equals, so equal commands hash alike.
        result = 31 * result + newCursorPosition
        return result
    }

    override fun toString(): String =
        "SetComposingTextCommand(text='${annotatedText.text}', " +
                "newCursorPosition=$newCursorPosition)"
}
