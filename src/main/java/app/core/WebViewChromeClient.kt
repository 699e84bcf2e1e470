/*
 * Copies WebView progress, title and icon callbacks into state. Because state is lateinit, it must
 * be assigned before the first callback arrives.
 */
package app.core

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView

// 自定义 WebChromeClient 来监听加载进度
class WebViewChromeClient : WebChromeClient() {
    lateinit var state: WebBrowserState

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // 更新加载进度 (0.0 到 1.0)
        if (state.loadingState !is LoadingState.Finished) { // 避免在结束后再更新进度
            // For example, newProgress 45 stores Loading(0.45f). Once state is Finished, later
            // progress reports leave it unchanged.
            state.loadingState = LoadingState.Loading(newProgress / 100f)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // A null title is stored as null.
        state.pageTitle = title
    }

    // 处理网站图标
    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        state.pageIcon = icon
    }
}
