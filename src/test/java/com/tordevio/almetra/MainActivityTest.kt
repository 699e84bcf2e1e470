/*
 * Launches MainActivity under Robolectric and checks that its window shows the app name among the
 * visible texts and that it starts HomeActivity next. It then runs the delayed UI tasks, so
 * nothing posted is left for later tests.
 */
package com.tordevio.almetra

import com.tordevio.almetra.ui.setting.TestUi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun end() = TestUi.end()

    @Test
    fun launcherShowsItsContentAndLeadsHome() {
        val activity = TestUi.keep(Robolectric.buildActivity(MainActivity::class.java).setup())
        // Idling first lets posted UI work draw the content before its texts are read.
        TestUi.idle()
        assertTrue(StartApp.visibleTexts(activity.window.decorView).contains(activity.getString(R.string.app_name)))
        assertEquals("com.tordevio.almetra.ui.home.HomeActivity", shadowOf(activity).nextStartedActivity.component?.className)
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }
}
