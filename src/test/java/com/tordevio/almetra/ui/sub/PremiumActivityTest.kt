/*
 * Robolectric tests of the paywall against an installed Play Store whose billing service,
 * InAppBillingService, the tests reset or put into an outage. setUp starts AppServerStandIn,
 * installs the store, clears the billing client's product states and calls onCreate so the client
 * connects again. drain ends the activities, ends billing through the repository the paywall
 * created, then resets the service. paywall builds PremiumActivity with a "from" extra and settles
 * until a price appears. The tests read analytics events, view-model state and started intents.
 */
package com.tordevio.almetra.ui.sub

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core.BillingRepository
import app.core.ConfigManager
import app.core.ProcessLifecycle
import com.android.billingclient.api.ProxyBillingActivity
import com.android.vending.billing.InAppBillingService
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.gpbl.endBilling
import com.tordevio.almetra.gpbl.installPlayStore
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.setting.TestUi
import com.tordevio.almetra.ui.setting.WebViewActivity
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class PremiumActivityTest {
    /**
     * The application cast to AIChatApplication, which gives access to its billingClientLifecycle.
     */
    private val app = ApplicationProvider.getApplicationContext<AIChatApplication>()

    /** The device has the Play Store (its billing service is the stand-in); the app's billing client connects anew. */
    @Before
    fun playStore() {
        AppServerStandIn.start()
        InAppBillingService.reset()
        installPlayStore(app)
        // Both product states are cleared so the page starts without products a previous test
        // loaded.
        app.billingClientLifecycle._subProductState.value = null
        app.billingClientLifecycle._subTestProductState.value = null
        // Called after installPlayStore, so the new connection starts with the store present.
        app.billingClientLifecycle.onCreate(ProcessLifecycle.instance)
    }

    /** The app's repository, which the paywall brought up. */
    private var repository: BillingRepository? = null

    /** Ends what the test started: the paywall, its repository and the billing connection. */
    @After
    fun drain() {
        TestUi.end()
        // repository stays null if no paywall was built, and endBilling receives it as is.
        endBilling(app, repository)
        InAppBillingService.reset()
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }

    /**
     * The events list is filtered while holding its lock. An event matches if its name equals the
     * argument or its action property does.
     */
    private fun events(name: String) = synchronized(SensorsDataAPI.sharedInstance().events) {
        SensorsDataAPI.sharedInstance().events.filter { it.name == name || it.properties.optString("action") == name }
    }

    private fun root(activity: PremiumActivity) =
        activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) } as ViewRootForTest

    /** Runs frames until [done]; a measure pass each time composes the pager's pages (Robolectric draws nothing). */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun settle(activity: PremiumActivity, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass advances the clock 16 ms (one frame) so clock-driven animations move on.
            // It then runs due tasks and forces measure and layout, because the pager composes its
            // pages only when measured.
            ShadowSystemClock.advanceBy(16, TimeUnit.MILLISECONDS)
            TestUi.idle(end)
            root(activity).measureAndLayoutForTest()
            Thread.sleep(10)
        }
        // On failure, the message lists every visible text.
        assertTrue(TestUi.texts(activity).toString(), done())
    }

    private fun paywall(from: String, shows: String = "$9.99"): PremiumActivity {
        val activity = TestUi.keep(Robolectric.buildActivity(PremiumActivity::class.java, Intent(app, PremiumActivity::class.java).putExtra("from", from)).setup())
        repository = activity.billingRepository
        // By default the page counts as loaded once "$9.99" shows. A failed load passes "Retry"
        // instead.
        settle(activity) { TestUi.texts(activity).any { it.contains(shows) } }
        return activity
    }

    @Test
    fun paywallShowsTheStandInPlansWithPricesAndSelectionFollowsTaps() {
        val activity = paywall("setting_upgrade")
        val texts = TestUi.texts(activity)
        // Labels must match exactly, including the two spaces between plan name and price.
        assertTrue(texts.toString(), texts.containsAll(listOf("monthly  $9.99 / P1M", "yearly  $59.99 / P1Y", "Subscribe")))
        assertEquals("setting_upgrade", events("subscription_page_detail_exposure").last().properties.getString("from"))

        val viewModel = ViewModelProvider(activity)[PremiumViewModel::class.java]
        // Tapping the yearly plan sets basicOfferIndex to 1. Tapping GPT-4 moves selectedIndex to
        // 1, and the page then shows a $4.99 price.
        TestUi.click(activity, "yearly  $59.99")
        assertEquals(1, viewModel.basicOfferIndex.value)
        TestUi.click(activity, "GPT-4")
        settle(activity) { viewModel.selectedIndex.value == 1 && TestUi.texts(activity).any { it.contains("$4.99") } }
    }

    @Test
    fun subscribeIsAnsweredUnpaidAndCloseFinishes() {
        val activity = paywall("select_gpt")
        TestUi.click(activity, "Subscribe")
        // Subscribe starts Play billing's ProxyBillingActivity. Building it lets the purchase flow
        // reach InAppBillingService.
        val proxy = shadowOf(activity).nextStartedActivity
        assertEquals(ProxyBillingActivity::class.java.name, proxy.component!!.className)
        TestUi.keep(Robolectric.buildActivity(ProxyBillingActivity::class.java, proxy).setup())
        assertEquals("select_gpt", events("subscription_popup_bringup").last().properties.getString("from"))
        TestUi.waitFor { events("billing_product_purchase_update").isNotEmpty() }
        // The purchase update must report response code 1. After it, premium stays off and the
        // paywall stays open.
        assertEquals(1, events("billing_product_purchase_update").last().properties.getInt("response_code"))
        assertFalse(ViewModelProvider(activity)[PremiumViewModel::class.java].premiumState.value)
        assertFalse(activity.isFinishing)

        // The legal links open their configured pages in the app's web page (LegalLinkOpener).
        for ((label, key) in listOf("Terms of Service" to "TermsOfServiceUrl", "Privacy Policy" to "PrivacyPolicyUrl")) {
            // Each label opens WebViewActivity, with the url from ConfigManager under the matching
            // key and the label as title.
            TestUi.click(activity, label)
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(ConfigManager.getString(key) to label, page.getStringExtra("url") to page.getStringExtra("title"))
        }

        // The close button is the one clickable node that shows no text.
        root(activity).semanticsOwner.getAllSemanticsNodes(true).single {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null
        }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedLoadShowsRetryWhichReloads() {
        // With the outage on, the products fail to load. The page shows Retry and logs a retry
        // exposure tagged "chat".
        InAppBillingService.outage = true
        val activity = paywall("chat", shows = "Retry")
        assertEquals("chat", events("subscription_page_retry_exposure").last().properties.getString("from"))
        // Retry may be covered for a moment (a loading state): wait until it can be clicked, then end the outage.
        var retry: SemanticsNode? = null
        settle(activity) {
            retry = root(activity).semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains("Retry") }
            }
            retry != null
        }
        // The outage ends before the click, so the reload succeeds and the $9.99 price returns.
        InAppBillingService.outage = false
        retry!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity) { TestUi.texts(activity).any { it.contains("$9.99") } }
    }
}
