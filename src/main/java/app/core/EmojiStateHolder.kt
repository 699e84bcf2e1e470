/*
 * Supplies a state that reports whether EmojiCompat has loaded. When emojiCompat.g() returns 1, it
 * hands back a constant true state. Otherwise it returns a mutable false state that is passed,
 * with this holder, to an EmojiInitCallback registered through emojiCompat.v. The state is built
 * at construction if EmojiCompat is already configured. If not, it is built on the first loadState
 * call after configuration, and until then an uncached fallback is returned.
 */
package app.core

import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.emoji2.text.EmojiCompat

class EmojiStateHolder : StateProvider {
    var cachedEmojiState: FlowSource2? = if (EmojiCompat.isConfigured()) {
        createEmojiState()
    } else {
        null
    }

    override fun loadState(): FlowSource2 =
        cachedEmojiState ?: (if (EmojiCompat.isConfigured()) {
            createEmojiState().also { cachedEmojiState = it }
        } else {
            StateDefaults.fallback()
        })

    fun createEmojiState(): FlowSource2 {
        val emojiCompat = EmojiCompat.get()

        return if (emojiCompat.g() == 1) {
            ConstantState(true)
        } else {
            val loadedState: ParcelableSnapshotMutableState = ComposeHelpers.mutableStateOf(false)
            val listener = EmojiInitCallback(loadedState, this)
            emojiCompat.v(listener)
            loadedState
        }
    }
}
