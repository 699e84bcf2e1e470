/*
 * Inflates the watch-ad button layout and bundles its root, title, icon and progress views, so
 * callers reach them without repeated lookups.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tordevio.almetra.R

/** Where the watch-ad button stands: ready, or waiting for the ad. */
enum class WatchAdStatus { NORMAL, LOADING }

/** The views of layout watch_ad_button. */
class WatchAdBinding(val root: View, val title: TextView, val icon: ImageView, val loading: ProgressBar) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean): WatchAdBinding {
            // Inflating with the parent but without attaching gives the view the parent's layout
            // params; attach then decides whether it is added.
            val view = inflater.inflate(R.layout.watch_ad_button, parent, false)
            if (attach) parent.addView(view)
            return WatchAdBinding(view, view.findViewById(R.id.title), view.findViewById(R.id.icon), view.findViewById(R.id.loading))
        }
    }
}
