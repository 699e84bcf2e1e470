/*
 * Runs the full purchase path with the real application. The billing lifecycle connects to the
 * local billing service, a user signs in with Google on the login screen, and a repository is
 * built from the lifecycle. A purchase set on the service must then reach the server, come back as
 * subscription status and make the user premium. tearDown stops the repository, the connection and
 * the service state.
 */
package com.tordevio.almetra.gpbl

import androidx.test.core.app.ApplicationProvider
import app.core.BillingRepository
import app.core.LoginPlatform
import app.core.ProcessLifecycle
import app.core.ProductIds
import app.core.UserSessionManager
import com.android.vending.billing.InAppBillingService
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.acoount.LoginActivity
import com.tordevio.almetra.ui.setting.TestUi
import com.tordevio.almetra.ui.sub.PremiumModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<AIChatApplication>()

    /**
     * Held in a field so tearDown can cancel its scope even when the test stops partway.
     */
    private var repository: BillingRepository? = null

    /** Ends what the test started: the login screen, the repository and the billing connection. */
    @After
    fun tearDown() {
        TestUi.end()
        endBilling(app, repository)
        InAppBillingService.reset()
    }

    @Test
    fun aTestSetPurchaseIsRegisteredSyncedAndMakesTheUserPremium() {
        AppServerStandIn.start()
        InAppBillingService.reset()
        installPlayStore(app)
        // Connects billing on the app's shared process lifecycle instance.
        app.billingClientLifecycle.onCreate(ProcessLifecycle.instance)

        runBlocking { UserSessionManager.clearSession() }
        GoogleSignIn.signedInAccount = "pat@example.com"
        val login = TestUi.keep(Robolectric.buildActivity(LoginActivity::class.java).setup())
        var signedIn = false
        login.accountManager.launchSignIn(login, LoginPlatform.PLATFORM_GOOGLE) { signedIn = it.isSuccess }
        TestUi.waitFor { signedIn }
        val repository = PremiumModule.billingRepository(app.billingClientLifecycle).also { this.repository = it }
        // Before any purchase, the signed-in user is not premium.
        assertFalse(login.accountManager.isPremiumUser)

        val token = InAppBillingService.setPurchase(app, ProductIds.SUBSCRIPTION)
        // The purchase first shows up as an available order in the subscription info synced from
        // the server.
        TestUi.waitFor { UserSessionManager.subs.value?.hadAvailableOrder == true }
        // The server holds the registered purchase (the repository's status comes back from it) and the user is premium.
        TestUi.waitFor { repository.subscriptionStatus.value != null }
        assertEquals(token, repository.subscriptionStatus.value!!.token)
        assertEquals(listOf(token), repository.purchases.value.map { it.purchaseId })
        // The repository is still refreshing when the checks run, and tearDown cancels its scope.
        assertTrue(repository.isRefreshing.value)
        assertTrue(login.accountManager.isPremiumUser)
    }
}
