/*
 * Shows a single web page whose address and title come from the launching intent's "url" and
 * "title" extras. When the intent has no url, both values are taken from the saved state instead.
 * They are written back on every state save, so they survive recreation.
 */
package com.tordevio.almetra.ui.setting

import android.os.Bundle
import android.os.PersistableBundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat

class WebViewActivity : ComponentActivity() {

    companion object {
        /** Read by LegalLinkOpener before it opens a page. */
        const val DEFAULT_RESULT = ""
    }

    private var url: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")

        // 如果从 savedInstanceState 恢复，使用保存的 URL
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString("url")
            title = savedInstanceState.getString("title")
        }

        setContent {
            WebViewScreen(
                url = url,
                title = title,
                onBack = { finish() }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores both values under the same keys onCreate reads, so a recreated activity can
        // restore them.
        outState.putString("url", url)
        outState.putString("title", title)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        url = savedInstanceState.getString("url")
    }
}
