/*
 * Robolectric tests of the Compose settings screen, driven through TestUi's semantics lookups.
 * Before each test, AppServerStandIn is started, GoogleSignIn is given a signed-in account and the
 * session is cleared. Every test therefore begins signed out, with a Google sign-in that will
 * succeed. The tests cover upgrade before and after sign-in, logout, the privacy page, the debug
 * screen behind seven Version taps, and Intercom feedback. drain destroys the activities and runs
 * leftover delayed UI tasks.
 */
package com.tordevio.almetra.ui.setting

import app.core.ConfigManager
import app.core.DeviceUtils
import app.core.LoginPlatform
import app.core.UserSessionManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tordevio.almetra.DebugActivity
import com.tordevio.almetra.R
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.sub.PremiumActivity
import io.intercom.android.sdk.Intercom
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun signedOut() {
        AppServerStandIn.start()
        GoogleSignIn.signedInAccount = "dan@example.com"
        runBlocking { UserSessionManager.clearSession() }
    }

    @After
    fun drain() {
        TestUi.end()
        // Delayed UI-thread tasks the screen left behind run now rather than during the next test.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }

    private fun screen() = TestUi.keep(Robolectric.buildActivity(SettingActivity::class.java).setup())

    @Test
    fun upgradeWhenSignedOutSignsInFirstThenOpensThePaywall() {
        val activity = screen()
        assertTrue(TestUi.texts(activity).containsAll(listOf("Login", "Free")))
        // Signed out, Upgrade first shows the login-required toast and signs in. Once the sign-in
        // completes, it opens the paywall tagged setting_upgrade_after_login, which is why the
        // test waits.
        TestUi.click(activity, "Upgrade")
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.chat_login_required)))
        TestUi.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, paywall.component?.className)
        assertEquals("setting_upgrade_after_login", paywall.getStringExtra("from"))
        assertTrue(ShadowToast.showedToast("Login success"))
    }

    @Test
    fun signedInUpgradeOpensThePaywallAndLogoutCloses() {
        val login = screen()
        // Signs in through the account manager of one screen, then opens a second screen that
        // starts out signed in.
        var signedIn = false
        login.accountManager.launchSignIn(login, LoginPlatform.PLATFORM_GOOGLE) { signedIn = it.isSuccess }
        TestUi.waitFor { signedIn }
        val activity = screen()
        TestUi.click(activity, "Upgrade")
        val paywall = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumActivity::class.java.name, paywall.component?.className)
        assertEquals("setting_upgrade", paywall.getStringExtra("from"))
        // Clicking Account while signed in logs out, which finishes the screen and clears the
        // user.
        TestUi.click(activity, "Account")
        TestUi.waitFor { activity.isFinishing }
        assertTrue(ShadowToast.showedToast("Logout success"))
        assertNull(UserSessionManager.user.value)
    }

    @Test
    fun privacyOpensTheWebPageAndSevenVersionTapsOpenDebug() {
        val activity = screen()
        TestUi.click(activity, activity.getString(R.string.privacy_policy))
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertEquals(ConfigManager.getString("PrivacyPolicyUrl"), page.getStringExtra("url"))
        // Six Version taps start nothing; only the seventh opens DebugActivity.
        repeat(6) { TestUi.click(activity, "Version") }
        assertNull(shadowOf(activity).nextStartedActivity)
        TestUi.click(activity, "Version")
        assertEquals(DebugActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun feedbackLogsInToIntercomWithTheDeviceUdidAndPresents() {
        val activity = screen()
        TestUi.click(activity, activity.getString(R.string.feedback))
        // The Intercom user id must equal the device udid computed with a null second argument.
        assertEquals(DeviceUtils.getUdid(activity, null), Intercom.client().userId)
        assertTrue(Intercom.client().messengerOpen)
    }
}
