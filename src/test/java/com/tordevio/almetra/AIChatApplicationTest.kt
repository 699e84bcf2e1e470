/*
 * Starts the real AIChatApplication under Robolectric and checks what its startup leaves behind:
 * the client info string, the analytics distinct id set to the device udid, both profile flags in
 * user preferences, and stored default chat roles. It then runs onCreate again to show the
 * one-time profile step is skipped.
 */
package com.tordevio.almetra

import androidx.test.core.app.ApplicationProvider
import app.core.AppPreferences
import app.core.AppVersion
import app.core.DeviceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tordevio.almetra.db.AppDataBase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AIChatApplicationTest {

    @Test
    fun startDoesItsWorkAndSetsTheProfileOnce() {
        val app = ApplicationProvider.getApplicationContext<AIChatApplication>()
        // Startup work posted to the main looper runs only when the looper is idled, so every
        // check below follows this.
        ShadowLooper.idleMainLooper()
        val analytics = SensorsDataAPI.sharedInstance()
        assertEquals("Android/1.0.0, 1", AppVersion.clientInfo)
        assertEquals(DeviceUtils.getUdid(app, null), analytics.distinctId)
        val prefs = AppPreferences.userPreferences()
        assertEquals(true, prefs.get(prefs.profileSetOnceKey, false))
        assertEquals(true, prefs.get(prefs.profileSetSignatureKey, false)) // the startup graph's task ran
        val roles = runBlocking {
            var stored = AppDataBase.instance!!.chatRoleDao().getAllChatRoles()
            // Roles are stored off the main thread, so the list is read again up to 50 times, 100
            // ms apart, about five seconds in all.
            repeat(50) { if (stored.isEmpty()) { Thread.sleep(100); stored = AppDataBase.instance!!.chatRoleDao().getAllChatRoles() } }
            stored
        }
        assertTrue(roles.isNotEmpty())

        // A second start leaves the one-time profile alone, the first launch time included.
        analytics.profile.remove("random_id")
        // Setting the launch time to 1 makes a repeated profile write visible, and so would
        // random_id reappearing after its removal.
        analytics.profile.put("first_launch_ac_time", 1L)
        app.onCreate()
        ShadowLooper.idleMainLooper()
        assertFalse(analytics.profile.has("random_id"))
        assertEquals(1L, analytics.profile.get("first_launch_ac_time"))
    }
}
