/*
 * Lists four target states for a view and applies one of them. REMOVED detaches the view from its
 * parent ViewGroup; VISIBLE, GONE and INVISIBLE set the matching View visibility constant. Logging
 * checks use FragmentManager's verbose flag.
 */
package app.core

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import java.util.Objects

enum class ViewVisibilityState {
    REMOVED,
    VISIBLE,
    GONE,
    INVISIBLE;

    fun applyVisibility(view: View) {
        when (this) {
            // If the parent is null or not a ViewGroup, the safe cast yields null and nothing
            // happens: the view stays attached and its visibility is unchanged.
            REMOVED -> {
                (view.parent as? ViewGroup)?.also { container ->
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                        view.toString()
                        container.toString()
                    }
                    container.removeView(view)
                }
            }
            // Unlike REMOVED, these cases never touch the parent, so the view keeps its place in
            // its container.
            VISIBLE -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Objects.toString(view)
                }
                view.visibility = View.VISIBLE
            }
            GONE -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Objects.toString(view)
                }
                view.visibility = View.GONE
            }
            INVISIBLE -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Objects.toString(view)
                }
                view.visibility = View.INVISIBLE
            }
        }
    }
}
