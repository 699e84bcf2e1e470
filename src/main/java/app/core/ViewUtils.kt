/*
 * Static wrappers, callable from Java, that set a view's window-insets listener through ViewCompat
 * and ask whether a view is attached.
 */
package app.core

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object ViewUtils {
    @JvmStatic
    fun setInsetsListener(view: View, listener: OnApplyWindowInsetsListener) =
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)

    @JvmStatic
    fun isAttachedToWindow(view: View): Boolean = view.isAttachedToWindow
}
