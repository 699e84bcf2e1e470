/*
 * Handles the debug screen's two buttons: kind 0 sends a test analytics event, and any other kind
 * copies the screen's id lines to the clipboard. In both cases the click is then reported to the
 * autotrack helper.
 */
package app.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tordevio.almetra.DebugActivity
import com.tordevio.almetra.R

/** Buttons of [DebugActivity]; `kind` 0 is test, 1 is copy all data. */
class DebugClickListener(val activity: DebugActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Sends a "test" event through the app's analytics.
            0 -> TrackEvent().apply { eventName = "test" }.track()
            // Copies the udid, randomId and channel lines shown on the screen.
            else -> {
                // The lines are joined with newlines in this order, one TextView per id.
                val text = listOf(R.id.udid, R.id.random_id, R.id.channel)
                    .joinToString("\n") { activity.findViewById<TextView>(it).text }
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Replaces the current primary clip, with "all data" as its label.
                clipboard.setPrimaryClip(ClipData.newPlainText("all data", text))
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
