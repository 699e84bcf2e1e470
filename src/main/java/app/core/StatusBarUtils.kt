/*
 * Sets the status bar's colour from a colour resource, and whether its icons are dark through the
 * window's insets controller. setStatusBarColor only ever turns dark icons on, never off.
 */
package app.core

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

object StatusBarUtils {
    /** light: dark status bar icons, for a light background. */
    @JvmStatic
    fun setLightStatus(activity: Activity, light: Boolean) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    /** darkIcons true also sets dark icons; false keeps the icon style set before. */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorRes: Int, darkIcons: Boolean) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        if (darkIcons) setLightStatus(activity, true)
    }
}
