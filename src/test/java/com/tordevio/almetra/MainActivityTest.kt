package com.tordevio.almetra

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

    @Test
    fun launcherShowsItsContentAndLeadsHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(StartApp.visibleTexts(activity.window.decorView).contains(activity.getString(R.string.app_name)))
        assertEquals("com.tordevio.almetra.ui.home.HomeActivity", shadowOf(activity).nextStartedActivity.component?.className)
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }
}
