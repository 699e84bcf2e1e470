/*
 * Holds one page's loading progress, title and icon as Compose state, so any composable reading
 * them recomposes when the web callbacks change them.
 */
package app.core

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Loading progress of a web page, as WebViewChromeClient reports it. */
sealed class LoadingState {
    data class Loading(val progress: Float) : LoadingState()
    object Finished : LoadingState()
}

/** Page state of one WebView (loading progress, title, icon), observed by the web page screen. */
class WebBrowserState {
    /**
     * Starts at Loading(0f) so the progress bar shows before the first callback.
     */
    var loadingState: LoadingState by mutableStateOf(LoadingState.Loading(0f))
    var pageTitle: String? by mutableStateOf(null)
    var pageIcon: Bitmap? by mutableStateOf(null)
}
