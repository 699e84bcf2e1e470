/*
 * Keyboard and input handling for the chat screen. On each layout, KeyboardLayoutListener measures
 * how much of the window the keyboard covers, pads the target by that amount, and tells
 * KeyboardStateCallback when the keyboard shows or hides, keeping its last state in
 * KeyboardInsetHelper. The other classes are small listeners and runnables: they save drafts,
 * toggle the send button, hide or show the keyboard, scroll to the last message and space the
 * rows.
 */
package support

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.ui.home.ChatFragment

/** What the keyboard listener of the chat screen keeps, so onDestroyView can remove it. */
class KeyboardInsetHelper {
    var decorView: View? = null
    var layoutListener: View.OnLayoutChangeListener? = null
    /**
     * Subtracted from the covered height, so the navigation bar alone never counts as keyboard.
     */
    var navBarHeight = 0
    /**
     * The last state reported to the callback; it starts as hidden.
     */
    var keyboardShown = false
}

/**
 * Watches the window's visible frame: the part of the decor view the keyboard covers (less the navigation bar)
 * is kept free below [target] as bottom padding; [callback] hears when the keyboard shows or hides.
 */
class KeyboardLayoutListener(
    val helper: KeyboardInsetHelper,
    val decorView: View,
    val target: View,
    val callback: (Boolean) -> Unit,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val frame = Rect()
        decorView.getWindowVisibleDisplayFrame(frame)
        // Example: a decor height of 2400, a visible bottom of 1500 and a navigation bar of 120
        // give 780 px of keyboard. With the keyboard closed the bottom is 2280 and the result is
        // 0. Negative results are clamped to 0.
        val covered = (decorView.height - frame.bottom - helper.navBarHeight).coerceAtLeast(0)
        // Padding is set only when it changes, because setPadding requests a new layout, which
        // would call this listener again.
        if (target.paddingBottom != covered) {
            target.setPadding(target.paddingLeft, target.paddingTop, target.paddingRight, covered)
        }
        val shown = covered > 0
        // The callback hears only transitions between shown and hidden, not every layout pass.
        if (shown != helper.keyboardShown) {
            helper.keyboardShown = shown
            callback(shown)
        }
    }
}

/** Keyboard callbacks of the chat screen (kind 4: when the keyboard shows, the list scrolls to its end). */
class KeyboardStateCallback(val kind: Int, val fragment: ChatFragment) : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        if (shown) fragment.binding?.messageListView?.scrollToPosition(fragment.messageAdapter.itemCount - 1)
    }
}

/** Follows the typed text: send is enabled for non-blank text and the tab's draft is kept. */
class MessageInputWatcher(val fragment: ChatFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        // Each edit saves the draft under the tab id narrowed to Int, which also updates the tab's
        // input-empty flow.
        PendingMessageStore.saveDraft(fragment.chatTabId.toInt(), text)
        // In read-only mode the send button is left as it is.
        if (!fragment.isReadOnly) fragment.binding?.sendButton?.isEnabled = text.isNotBlank()
    }
}

/** Scroll handling of the message list (kind 1: dragging the list hides the keyboard). */
class MessageListScrollListener(val kind: Int, val fragment: ChatFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val imm = recyclerView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(recyclerView.windowToken, 0)
        }
    }
}

/** Scrolls the message list to its last row (kind 0 right after a load, kind 1 once more after layout). */
class MessageListScrollRunnable(val fragment: ChatFragment, val kind: Int) : Runnable {
    override fun run() {
        val count = fragment.messageAdapter.itemCount
        // An empty list is not scrolled.
        if (count > 0) fragment.binding?.messageListView?.scrollToPosition(count - 1)
    }
}

/** A delayed step on the input field (kind 24: focus it and show the keyboard). */
class EditTextDelayedAction(val kind: Int, val edit: EditText) : Runnable {
    override fun run() {
        edit.requestFocus()
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }
}

/** Spacing of the message list: [edge] above the first and below the last row, [gap] between rows. */
class VerticalSpacingDecoration(val edge: Int, val gap: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Example with edge 16 and gap 8 over three rows: the tops are 16, 8 and 8, and only the
        // last row gets a bottom of 16. RecyclerView hands in a zeroed outRect, so the other
        // bottoms stay 0.
        outRect.top = if (position == 0) edge else gap
        if (position == state.itemCount - 1) outRect.bottom = edge
    }
}
