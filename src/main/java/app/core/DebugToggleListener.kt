/*
 * Maps a debug switch to one preference key, writes the new checked state under that key, then
 * reports the click.
 */
package app.core

import android.widget.CompoundButton
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tordevio.almetra.DebugActivity

/**
 * Saves a debug switch of [DebugActivity]; `kind` 0 is sensor debug, 1 ad reward v1, 2 logger
 * and 3 staging (the key behind [PreferenceStore.isStaging]).
 */
class DebugToggleListener(val activity: DebugActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val store = activity.debugPreference
        // Any kind outside 0 to 2 writes the staging key.
        val key = when (kind) {
            0 -> store.sensorDebugKey
            1 -> store.adRewardV1DebugKey
            2 -> store.loggerDebugKey
            else -> store.stagingKey
        }
        // Blocks the UI thread until the store's update has finished.
        CoroutineUtils.runBlockingTask { store.update(key, isChecked) }
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }
}
