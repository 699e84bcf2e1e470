/*
 * Sends chat requests to the local server and checks the streamed reply format, the HTTP event
 * reporting and the failure results. body() builds request bodies with ChatApi's own JSON
 * converter, so they match what the app serializes.
 */
package app.core

import android.app.Application
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tordevio.almetra.api.model.GPT4ContentImage
import com.tordevio.almetra.api.model.RequestMessageBodyWithRole
import com.tordevio.almetra.api.model.RequestMessageItem
import com.tordevio.almetra.api.model.ReportList
import com.tordevio.almetra.api.model.ReportUrl
import com.tordevio.almetra.server.AppServerStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.GPT4Content

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatApiTest {
    @Before
    fun server() {
        // Each test starts the server first, because ChatApi sends its requests there.
        AppServerStandIn.start()
    }

    private fun body(model: String, vararg content: GPT4Content) =
        ChatApi.jsonConverter.adapter(RequestMessageBodyWithRole::class.java)
            .toJson(RequestMessageBodyWithRole(23, model, listOf(RequestMessageItem("user", content.toList()))))

    @Test
    fun replyStreamsFromTheServer() = runBlocking {
        val response = ChatApi.sendRequest(body("gpt-3.5-turbo", GPT4Content("text", "tell me  a\nstory"))).getOrThrow()
        // use closes the stream after reading, and the blank lines between events are dropped.
        val lines = (response as ChatStream).body.use { it.string().lines().filter { l -> l.isNotEmpty() } }
        assertTrue(lines.all { it.startsWith("data:") })
        // The stream ends with a marker line rather than with reply text.
        assertEquals("data:--@DONE@--", lines.last())
        // Read as ChatRequestSender reads it: "data:" stripped, escapes turned back.
        val text = lines.dropLast(1).joinToString("") { it.replace("data:", "").replace("-=-n--", "\n").replace("-=- --", " ") }
        // The marker line is dropped before joining. The assertion expects the prompt's words back
        // in reverse order, with the line break kept.
        assertTrue(text, text.endsWith("\nstory a me tell"))
        // The call was reported through HttpEventListener (host whitelisted in app_config).
        assertTrue(SensorsDataAPI.sharedInstance().events.any { it.name == "TechStatistics" && it.properties.optString("action") == "http_connection" })
    }

    @Test
    fun stageDurationsCountFromTheCallStartThoughTheCallStageIsNotReported() {
        // A whitelist entry for the later stages only: the call start is not reported, yet it is the base of each duration.
        val listener = HttpEventListener().apply { reportList = ReportList(listOf(ReportUrl("127.0.0.1", listOf("response_body"), 1))) }
        val client = okhttp3.OkHttpClient.Builder().eventListener(listener).build()
        val before = android.os.SystemClock.elapsedRealtime()
        client.newCall(okhttp3.Request.Builder().url(AppServerStandIn.start().baseUrl + "api/roles").build()).execute().use { it.body!!.string() }
        val event = SensorsDataAPI.sharedInstance().events.last { it.properties.optString("http_event") == "response_body" }
        // The time taken before the call is an upper bound, because a duration measured from the
        // call start can never exceed it.
        assertTrue((event.properties.get("duration") as Long) <= android.os.SystemClock.elapsedRealtime() - before)
    }

    @Test
    fun failureCodesComeBackAsChatFailures() = runBlocking {
        // Without a role ChatRequestSender sends an empty body.
        assertTrue(ChatApi.sendRequest("").getOrThrow() is FailureCode1201)
        // An image part travels in the content list; gpt-3.5 does not take it.
        val image = GPT4Content("image_url", null, GPT4ContentImage("http://127.0.0.1/cat.png", "/sdcard/cat.png"))
        // This is the same request shape as above but with an image part, which the server answers
        // with a failure instead of a stream.
        assertTrue(ChatApi.sendRequest(body("gpt-3.5-turbo", GPT4Content("text", "what is this"), image)).getOrThrow() is FailureCode1280)
    }
}
