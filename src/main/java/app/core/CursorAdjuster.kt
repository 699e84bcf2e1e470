/*
 * Turns a key code into a text offset through the current layout result and moves the selection's
 * second end there, keeping the existing anchor. It returns false, changing nothing, when the text
 * is empty or no layout result is available.
 */
package app.core

public class CursorAdjuster(public val editor: SelectionManager) : SelectionAdjustHandler {

    override fun adjust(keyCode: Long, adjustment: SelectionAdjustment): Boolean {
        if (editor.currentValue().annotatedText.text.length == 0) {
            return false
        }

        val theSubdivision = editor.layoutState
        val theUnit = theSubdivision?.layoutResult()
        if (theUnit == null) {
            return false
        }

        val offset = theUnit.offsetFor(keyCode, false)
        val state = editor.currentValue()
        // The anchor is force-unwrapped, so calling this before an anchor offset has been set
        // throws; the boolean false passed here and to offsetFor is fixed on every call.
        SelectionManager.updateSelection(
            editor,
            state,
            editor.anchorOffset!!,
            offset,
            false,
            adjustment,
        )

        return true
    }
}
