/*
 * Shows a web page in a WebView under a top bar, with a progress bar while the page loads. One
 * remembered WebBrowserState is shared: the WebView's clients write it and this composable reads
 * it, so page events recompose the bar and title.
 */
package com.tordevio.almetra.ui.setting

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.core.LoadingState
import app.core.WebBrowserState
import app.core.WebViewChromeClient

/** The web page screen: a top bar with the title and back, the loading progress and the page in a WebView. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewScreen(url: String?, title: String?, onBack: () -> Unit) {
    // remember keeps the same object across recompositions, so the clients set up once in factory
    // keep writing the state the UI reads.
    val state = remember { WebBrowserState() }
    Column(Modifier.fillMaxSize().systemBarsPadding()) {
        // The title argument wins; without it the page's own title shows, or nothing until one
        // arrives.
        TopAppBar(
            title = { Text(title ?: state.pageTitle.orEmpty()) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "back")
                }
            }
        )
        // Copied into a local so the smart cast to Loading works, since a delegated property can't
        // be smart cast.
        val loading = state.loadingState
        if (loading is LoadingState.Loading) {
            // The progress lambda reads the value when drawn; once the page finishes, the bar
            // leaves the layout.
            LinearProgressIndicator(progress = { loading.progress }, modifier = Modifier.fillMaxWidth())
        }
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    // factory runs once, so the WebView and both clients are created once; the
                    // chrome client writes into the same state.
                    webChromeClient = WebViewChromeClient().also { it.state = state }
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            // Each new page load resets progress to 0 and brings the bar back.
                            state.loadingState = LoadingState.Loading(0f)
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            state.loadingState = LoadingState.Finished
                        }
                    }
                    // With a null url nothing is loaded and the WebView stays blank.
                    url?.let { loadUrl(it) }
                }
            }
        )
    }
}
