/*
 * Robolectric test of WebViewActivity under a plain Application, so the app's own application
 * class is not created. It builds the activity from an intent with url and title extras, then
 * checks that the single WebView loaded that url and that the Compose title shows it. It then
 * saves the activity's state and builds a second activity from that Bundle alone. find walks the
 * view tree for views of a given type, and texts reads the text of every semantics node under each
 * Compose root it finds.
 */
package com.tordevio.almetra.ui.setting

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewActivityTest {

    private fun <T> find(view: View, type: Class<T>): List<T> = when {
        // A matching view is returned without searching its children.
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), type) }
        else -> emptyList()
    }

    private fun texts(view: View) = find(view, ViewRootForTest::class.java).flatMap { root ->
        root.semanticsOwner.getAllSemanticsNodes(true).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .map { it.text }
    }

    @After
    fun drain() {
        TestUi.end()
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }

    @Test
    fun loadsTheGivenUrlWithItsTitleAndRestoresAfterRecreation() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebViewActivity::class.java)
            .putExtra("url", "http://127.0.0.1:8080/privacy.html").putExtra("title", "Privacy Policy")
        // TestUi.keep registers the controller for end, while the test keeps the controller itself
        // for saveInstanceState.
        val controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().also { TestUi.keep(it) }
        TestUi.idle()
        val decor = controller.get().window.decorView
        // single fails if the screen holds no WebView or more than one.
        assertEquals("http://127.0.0.1:8080/privacy.html", shadowOf(find(decor, WebView::class.java).single()).lastLoadedUrl)
        assertTrue(texts(decor).contains("Privacy Policy"))

        // The saved state alone (no extras) brings back url and title.
        val saved = Bundle()
        controller.saveInstanceState(saved)
        // The second activity gets only the saved Bundle; its default intent has no url or title
        // extras.
        val restored = TestUi.keep(Robolectric.buildActivity(WebViewActivity::class.java).setup(saved))
        TestUi.idle()
        assertEquals("http://127.0.0.1:8080/privacy.html", shadowOf(find(restored.window.decorView, WebView::class.java).single()).lastLoadedUrl)
        assertTrue(texts(restored.window.decorView).contains("Privacy Policy"))
    }
}
