/*
 * Makes the activity's window draw behind both system bars by clearing their colors, changing the
 * live window each time apply runs.
 */
package app.core

import android.app.Activity
import android.graphics.Color

/** Edge-to-edge on Android 12 and up: transparent system bars, no forced navigation bar contrast. */
class EdgeToEdgeApi31(private val activity: Activity) {
    fun apply() {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // When contrast is enforced, the system may draw a translucent scrim behind the
        // transparent navigation bar; turning it off keeps the bar clear.
        window.isNavigationBarContrastEnforced = false
    }
}
