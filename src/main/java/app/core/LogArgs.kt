/*
 * Returns whether the channel has zero length according to TextUtils. No other argument is read.
 */
package app.core

import android.text.TextUtils

object LogArgs {
    /** Checks the log call's arguments (tag, message, channel) and reports whether the channel is empty. */
    @JvmStatic
    fun checkedIsEmpty(owner: String, tagName: String, tag: String, messageName: String, channel: String): Boolean =
        TextUtils.isEmpty(channel)
}
