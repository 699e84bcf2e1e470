/*
 * Runs the account flow against the local server from AppServerStandIn: a Google sign-in that
 * creates a new user, binding a second platform with the returned token, and registering a
 * purchase. The subscription info is read before and after the purchase to show the order granting
 * pro rights, and once more after sign-out.
 */
package app.core

import android.app.Application
import com.tordevio.almetra.account.model.PlatformUserInfo
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.sub.data.network.server.PurchaseQuery
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountApiTest {
    @Test
    fun signInBindRegisterAndReadSubscription() = runBlocking {
        AppServerStandIn.start()
        val auth = AuthServerImpl(CoreUtils.createService(NetworkClient.instance(), AccountApi::class.java))
        val google = PlatformUserInfo("app-android-client", "google", "device-1", "google-token-1")
        val login = auth.api.login(google.toRequestBody()).body()!!
        assertTrue(login.code == 0 && login.data!!.newUser)
        val subs = (auth.api as AccountApiImpl).subsService.get()
        try {
            // The token must be set before the bind and subscription calls, which need a signed-in
            // caller.
            ApiClients.authorization = login.data!!.token
            assertEquals(0, auth.api.bind(PlatformUserInfo("app-android-client", "apple", "device-1", "apple-1").toRequestBody()).body()!!.code)
            assertFalse(subs.getSubsInfo().body()!!.data.hadAvailableOrder)

            // Registering the purchase is what grants the rights checked below.
            val register = ApiClients.primaryRetrofit.create(BillingApiCall::class.java)
                .register(PurchaseQuery("com.tordevio.almetra", "sub_pro", "purchase-9"))
            assertTrue(register.body()!!.toSubscriptionStatus().rights)
            val info = subs.getSubsInfo().body()!!
            assertTrue(info.code == 0 && info.data.hadAvailableOrder && info.data.isPro())
            assertEquals("sub_pro", ApiClients.primaryRetrofit.create(BillingApi::class.java).status().single().productId)
        } finally {
            // Cleared in finally so that a failed assertion does not leave later tests signed in.
            ApiClients.authorization = null
        }
        // Signed out, the server does not know the caller.
        assertEquals(401, subs.getSubsInfo().body()!!.code)
    }
}
