/*
 * Makes an activity's window draw behind its system bars by clearing their colors, for the older
 * API path.
 */
package app.core

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/** Edge-to-edge before Android 12: the window draws the bar backgrounds, both transparent. */
class EdgeToEdgeLegacy(private val activity: Activity) {
    fun apply() {
        val window = activity.window
        // The bar colors set below only take effect while the window draws its own bar
        // backgrounds, so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
