/*
 * Applies the system bars' top and bottom insets as the view's vertical padding and keeps its
 * horizontal padding; kind is not read.
 */
package app.core

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the screen's root by the system bars, as the content draws edge to edge (kind 0 home,
 * kind 1 role list).
 */
class HomeInsetsListener(val activity: Activity, val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(v.paddingLeft, bars.top, v.paddingRight, bars.bottom)
        // Returned unconsumed, so child views still receive the insets.
        return insets
    }
}
