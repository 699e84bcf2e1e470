package app.core

import android.text.TextUtils

// Only the flavor check is left here; nothing is printed.
@Suppress("UNUSED_PARAMETER")
internal fun logDebug(tag: String, message: String) {
    "debug_for_local" == (if (!TextUtils.isEmpty("google_play")) "google_play" else "")
}
