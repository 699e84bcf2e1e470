/*
 * A Java-callable static wrapper for the WindowCompat switch that decides whether window content
 * stays clear of the system bars.
 */
package app.core

import android.view.Window
import androidx.core.view.WindowCompat

object WindowUtils {
    /** false lets the content draw behind the status and navigation bars. */
    @JvmStatic
    fun setDecorFitsSystemWindows(window: Window, fits: Boolean) =
        WindowCompat.setDecorFitsSystemWindows(window, fits)
}
