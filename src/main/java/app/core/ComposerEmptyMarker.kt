/*
 * Only logs a debug line when the lock releases; it does not continue anything itself.
 */
package app.core

import android.util.Log

/** Release listener of a startup lock: notes that the held chain continues. */
class ComposerEmptyMarker : TaskLock.ReleaseListener {
    override fun release() {
        Log.d("LOCK_DETAIL", "Continue the task chain...")
    }
}
