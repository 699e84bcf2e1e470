/*
 * Helpers shared by the UI tests. keep records each ActivityController, and end closes them newest
 * first, then drains the main looper. Compose content is found by walking the view tree to each
 * ViewRootForTest and reading its merged semantics nodes; texts and click both use this. idle and
 * waitFor stop after 15 seconds, so a screen that never settles fails the test instead of hanging
 * it.
 */
package com.tordevio.almetra.ui.setting

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Compose lookups through the activity's own views (no test rule), waiting for server replies, and ending the test's activities. */
object TestUi {
    /**
     * Controllers in the order they were started. end empties the list, so each test begins with
     * none.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** The activity of [controller], which [end] destroys when the test is over. */
    fun <A : Activity> keep(controller: ActivityController<A>): A = controller.also { started += it }.get()

    /** Ends what the test started: its activities are destroyed, and their compositions and view models with them. */
    fun end() {
        // Closing runs newest first; close takes each controller through the rest of its
        // lifecycle.
        started.asReversed().forEach { it.close() }
        started.clear()
        idle()
    }

    /** Runs the main looper's due tasks, never past [until]: a screen that animates without end can't hold a test. */
    fun idle(until: Long = System.currentTimeMillis() + 15_000) {
        val looper = shadowOf(Looper.getMainLooper())
        // Runs one task per pass so the deadline is checked between tasks.
        while (!looper.isIdle && System.currentTimeMillis() < until) looper.runOneTask()
    }

    /**
     * Descends view groups until it meets a Compose root, then takes that root's merged semantics
     * nodes (the true argument). Plain views yield nothing.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node with several text values gives them joined by spaces. A node with none gives an empty
     * string, which texts drops.
     */
    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ") { it.text }

    fun texts(activity: Activity): List<String> = nodes(activity.window.decorView).map { text(it) }.filter { it.isNotEmpty() }

    /** Clicks the clickable node showing [label]. */
    fun click(activity: Activity, label: String) {
        idle()
        // first throws if no clickable node matches. Matching is by substring, so a label also
        // matches any longer text that contains it.
        val node = nodes(activity.window.decorView).first { text(it).contains(label) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // The condition is checked before each idle and once more for the assertion, so it runs at
        // least twice even when already true.
        while (!condition() && System.currentTimeMillis() < end) {
            idle(end)
            // Sleeping lets background work, such as database or network calls, progress between
            // looper drains.
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
