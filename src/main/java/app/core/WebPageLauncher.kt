/*
 * Starts WebViewActivity for a page, passing url and title as the url and title extras; null
 * values are put as they are.
 */
package app.core

import android.app.Activity
import android.content.Intent
import com.tordevio.almetra.ui.setting.WebViewActivity

/** Opens a page in WebViewActivity with its url and title (the extras WebViewActivity reads). */
object WebPageLauncher {
    fun open(activity: Activity, url: String?, title: String?) {
        activity.startActivity(
            Intent(activity, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title)
        )
    }
}
