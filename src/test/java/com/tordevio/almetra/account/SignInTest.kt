/*
 * Tests sign-in, session restore, logout, subscription sync and Apple account binding against
 * AppServerStandIn. The GoogleSignIn, LoginManager and AppleSignIn classes have signedInAccount
 * and failure fields that choose what each provider returns. Every test starts signed out. signIn
 * drives the account manager of a fresh login screen and waits for its callback, while other tests
 * click the screen's provider buttons by label. TestUi.waitFor lets background work finish before
 * the shared UserSessionManager state is read.
 */
package com.tordevio.almetra.account

import app.core.LoginPlatform
import app.core.UserSessionManager
import androidx.test.core.app.ApplicationProvider
import com.tordevio.almetra.AIChatApplication
import com.apple.signin.AppleSignIn
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.tordevio.almetra.account.model.LoginInfo
import com.tordevio.almetra.account.model.PlatformUserInfo
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import com.tordevio.almetra.server.AppServerStandIn
import com.tordevio.almetra.ui.acoount.LoginActivity
import com.tordevio.almetra.ui.setting.TestUi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * A null account makes a provider's sign-in end cancelled, and clearSession removes any stored
     * user, so no test sees another's login.
     */
    @Before
    fun signedOut() {
        AppServerStandIn.start()
        GoogleSignIn.signedInAccount = null
        LoginManager.signedInAccount = null
        LoginManager.failure = null
        AppleSignIn.signedInAccount = null
        runBlocking { UserSessionManager.clearSession() }
    }

    /**
     * Closes kept screens and runs leftover UI tasks, delayed ones included, before the next test.
     */
    @After
    fun drain() {
        TestUi.end()
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
    }

    private fun loginScreen() = TestUi.keep(Robolectric.buildActivity(LoginActivity::class.java).setup())

    /**
     * result stays null until the callback fires, so the wait must end before the value is
     * returned.
     */
    private fun signIn(platform: LoginPlatform): Result<LoginInfo> {
        val activity = loginScreen()
        var result: Result<LoginInfo>? = null
        activity.accountManager.launchSignIn(activity, platform) { result = it }
        TestUi.waitFor { result != null }
        return result!!
    }

    @Test
    fun signInFromTheLoginScreenIsSavedAndRestoredAtTheNextStart() {
        GoogleSignIn.signedInAccount = "ann@example.com"
        val activity = loginScreen()
        TestUi.click(activity, "Google")
        // The login screen finishes itself after a successful sign-in, which marks the point where
        // the session has been stored.
        TestUi.waitFor { activity.isFinishing }
        val user = UserSessionManager.user.value!!
        assertTrue(user.isLogin)
        assertEquals(false, UserSessionManager.subs.value?.hadAvailableOrder)

        // The next start: nothing in memory, the startup graph's restore task reads the stored session and syncs.
        UserSessionManager.userState.value = null
        UserSessionManager.subsState.value = null
        // onCreate reruns the startup graph on the same application instance, so only the stored
        // session can bring the user back.
        ApplicationProvider.getApplicationContext<AIChatApplication>().onCreate()
        TestUi.waitFor { UserSessionManager.subs.value != null }
        assertEquals(user, UserSessionManager.user.value)
        assertEquals(user.userId, UserSessionManager.subs.value?.userId)
    }

    @Test
    fun aCancelledOrFailedSignInReportsItsMessageAndStaysSignedOut() {
        // With no account set, the Google sign-in is expected to end cancelled, and its message
        // comes back through the Result.
        assertEquals("sign-in cancelled", signIn(LoginPlatform.PLATFORM_GOOGLE).exceptionOrNull()?.message)
        LoginManager.failure = "network down"
        val activity = loginScreen()
        TestUi.click(activity, "Facebook")
        TestUi.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The failure text appears as a toast while the screen stays open.
        assertEquals("Login failed: network down", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(UserSessionManager.user.value)
    }

    @Test
    fun logoutClearsTheSessionAndItsStorage() {
        LoginManager.signedInAccount = "fay"
        assertTrue(signIn(LoginPlatform.PLATFORM_FACEBOOK).isSuccess)
        val manager = loginScreen().accountManager
        assertTrue(manager.isLoggedIn)
        var done: Result<Unit>? = null
        manager.logout { done = it }
        TestUi.waitFor { done != null }
        assertFalse(manager.isLoggedIn)
        val store = UserSessionManager.getStorage()
        // The empty-string default read back shows that the stored server user info was removed.
        assertEquals("", store.get(store.serverUserInfoKey, ""))
    }

    @Test
    fun anUnauthorizedSubscriptionSyncClearsTheCachedInfo() {
        // The cached info naming "old-user" is set directly, and after the sync the cache is
        // expected to be null.
        UserSessionManager.subsState.value = ServerSubsInfo(null, null, null, true, "n", "old-user")
        runBlocking { UserSessionManager.syncSubscription() }
        assertNull(UserSessionManager.subs.value)
    }

    @Test
    fun theAppleBindCheckPassesOnlyOnCodeZero() {
        AppleSignIn.signedInAccount = "bob"
        val apple = signIn(LoginPlatform.PLATFORM_APPLE).getOrThrow()
        val appleUser = UserSessionManager.currentUser!!
        // Another user signed in: the Apple account is bound to bob, so the server answers a non-zero code.
        GoogleSignIn.signedInAccount = "carol@example.com"
        val carol = signIn(LoginPlatform.PLATFORM_GOOGLE).getOrThrow()
        assertTrue(apple.userId != carol.userId)
        val manager = loginScreen().accountManager
        assertFalse(runBlocking { manager.verifyAccountBinding(appleUser, LoginPlatform.PLATFORM_APPLE) })
        // A fresh Apple user that no account is bound to passes the check.
        assertTrue(runBlocking { manager.verifyAccountBinding(PlatformUserInfo("app-android-client", "apple", "d", "fresh"), LoginPlatform.PLATFORM_APPLE) })
    }
}
