/*
 * Hosts compiled-form content in an activity: setContent wraps the content in a composable block
 * that calls it with the current composer and 0 as the changed flags.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

object ComposeHost {
    /** The activity's setContent for compiled-form content (a lambda taking the composer and its `changed` flags). */
    @JvmStatic
    fun setContent(activity: ComponentActivity, content: Function2<Composer, Int, Any?>) {
        activity.setContent { content(currentComposer, 0) }
    }
}
