/*
 * Registers the receiver for the filter with RECEIVER_EXPORTED, so matching broadcasts sent by
 * other apps reach it.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/** API 33+ receiver registration. The Play Store is another app, so the receiver is exported. */
object ReceiverCompat {
    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    }
}
