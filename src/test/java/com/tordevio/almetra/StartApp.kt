/*
 * Runs the app end to end: it starts AppServerStandIn, installs the Play Store billing service and
 * runs the startup provider by hand. It then follows the launcher intent through up to three
 * screens and prints each screen's visible texts. visibleTexts walks a view tree for shown
 * TextViews and Compose semantics text, and MainActivityTest uses it too.
 */
package com.tordevio.almetra

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.tordevio.almetra.gpbl.installPlayStore
import com.tordevio.almetra.server.AppServerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app the way its host does (README: `mvn -B -q test -Dtest=StartApp`): the server stand-in on this machine,
 * the real application and the manifest's launcher activity, then each screen it starts; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        AppServerStandIn.start()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        installPlayStore(context) // the device has the Play Store (its billing service is the stand-in)
        // The platform runs the manifest's androidx.startup provider as the process starts; Robolectric does not, so the
        // host does it here (the process lifecycle then creates the app's billing client).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // At most three screens are followed. When a screen starts no activity with a component,
        // intent is null and the elvis return ends the run early.
        repeat(3) {
            val name = intent?.component?.className ?: return
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            ShadowLooper.idleMainLooper()
            println("== $name\n" + visibleTexts(activity.window.decorView).joinToString("\n") { "  $it" })
            // Started activities are taken in order until one with a component appears. The
            // sequence ends at the first null, which gives null when none qualifies.
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
        }
        // Runs the delayed UI tasks the screens posted, so they do not spill into later tests.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }

    companion object {
        /** The texts on screen: TextViews that are shown, and the text of Compose content. */
        fun visibleTexts(view: View): List<String> = when {
            // A view that is not shown is skipped together with all of its children.
            !view.isShown -> emptyList()
            // Compose roots are read through their semantics nodes, taking every Text value each
            // node holds.
            view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true)
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            // Blank text views are dropped, so an empty label adds no entry.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
