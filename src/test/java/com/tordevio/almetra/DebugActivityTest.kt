/*
 * Drives DebugActivity under Robolectric. Toggles clicked on one screen must come back checked in
 * a fresh screen and be readable from its debugPreference store. The copy button must put the
 * udid, random id and channel on the clipboard as three labeled lines.
 */
package com.tordevio.almetra

import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import android.widget.ToggleButton
import app.core.DeviceUtils
import com.tordevio.almetra.ui.setting.TestUi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    /**
     * Releases the activities kept with TestUi.keep, so no screen carries over into the next test.
     */
    @After
    fun end() = TestUi.end()

    /**
     * This order sets the order of the Boolean list that shown returns, and the expected lists
     * below follow it.
     */
    private val toggles = listOf(
        R.id.switch_sensor_debug, R.id.switch_ad_reward_v1_debug, R.id.switch_logger_debug, R.id.switch_staging
    )

    private fun shown(activity: DebugActivity) = toggles.map { activity.findViewById<ToggleButton>(it).isChecked }

    @Test
    fun togglesAreSavedAndShownAgainInANewScreen() {
        val first = TestUi.keep(Robolectric.buildActivity(DebugActivity::class.java).setup())
        assertEquals(listOf(false, false, false, false), shown(first))
        // Clicking three of the four, all but the reward-ad switch, gives the pattern true, false,
        // true, true in the next screen.
        listOf(R.id.switch_sensor_debug, R.id.switch_logger_debug, R.id.switch_staging)
            .forEach { first.findViewById<ToggleButton>(it).performClick() }
        // The first screen is finished before the second is built, so the second can learn the
        // toggle states only from storage.
        first.finish()

        val second = TestUi.keep(Robolectric.buildActivity(DebugActivity::class.java).setup())
        assertEquals(listOf(true, false, true, true), shown(second))
        val store = second.debugPreference
        assertEquals(true, store.get(store.sensorDebugKey, false))
        assertEquals(true, store.isStaging())
    }

    @Test
    fun copyAllDataPutsTheShownIdsOnTheClipboard() {
        val activity = TestUi.keep(Robolectric.buildActivity(DebugActivity::class.java).setup())
        activity.findViewById<Button>(R.id.copy_all_data).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(
            "udid:${DeviceUtils.getUdid(activity, null)}\n" +
                "randomId:${activity.userPreferences.resolveRandomId()}\nchannel:google_play",
            clipboard.primaryClip!!.getItemAt(0).text.toString()
        )
    }
}
