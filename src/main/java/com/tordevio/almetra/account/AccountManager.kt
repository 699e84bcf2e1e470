package com.tordevio.almetra.account

import androidx.activity.ComponentActivity
import app.core.AppleLoginHandler
import app.core.AuthServer
import app.core.AuthServerImpl
import app.core.FacebookLoginHandler
import app.core.GoogleLoginHandler
import app.core.LoginPlatform
import app.core.PlatformLoginCallback
import app.core.PlatformLoginHandler
import app.core.UserSessionManager
import com.tordevio.almetra.account.model.PlatformUserInfo
import app.core.b
import app.core.ca6
import app.core.fd1
import app.core.r
import app.core.ry8
import app.core.sk1
import app.core.tu1
import app.core.zb4
import com.tordevio.almetra.account.model.LoginInfo
import kotlinx.coroutines.launch

class AccountManager(
    val authServer: AuthServer
) : sk1 {

    val loginEvents = UserSessionManager.tierStateCopy
    val logoutEvents = UserSessionManager.user

    val scope = ry8.d(ca6.b().r(tu1.a))

    var platformHandler: PlatformLoginHandler? = null

    val eventChannel = fd1.z(0, 0, null, 6)

    val platformCallback = PlatformLoginCallback(this)

    /** The signed-in user (null when signed out), under the names the screens use. */
    val accountInfo get() = logoutEvents
    val accountState get() = logoutEvents
    val loginState get() = logoutEvents

    val isLoggedIn: Boolean get() = logoutEvents.value?.isLogin == true

    val isPremiumUser: Boolean get() = loginEvents.value?.isPro() == true

    private var signInResult: ((Result<LoginInfo>) -> Unit)? = null

    /** Starts the platform sign-in; onResult gets the server login or the failure. */
    fun launchSignIn(activity: ComponentActivity, platform: LoginPlatform, onResult: (Result<LoginInfo>) -> Unit) {
        signInResult = onResult
        startLogin(activity, platform)
    }

    fun deliverSignIn(result: Result<LoginInfo>) {
        val onResult = signInResult ?: return
        signInResult = null
        scope.launch { onResult(result) }
    }

    /** Signs out at the server, then clears the session whatever the server answered. */
    fun logout(onDone: (Result<Unit>) -> Unit) {
        scope.launch {
            val result = runCatching { (authServer as AuthServerImpl).api.logout(); Unit }
            UserSessionManager.clearSession()
            onDone(result)
        }
    }

    /**
     * The when has no else, so a new LoginPlatform value needs its own branch here.
     */
    fun createPlatformHandler(activity: ComponentActivity, platform: LoginPlatform): PlatformLoginHandler {
        return when (platform) {
            LoginPlatform.PLATFORM_GOOGLE -> GoogleLoginHandler(activity, authServer, platformCallback)
            LoginPlatform.PLATFORM_FACEBOOK -> FacebookLoginHandler(activity, authServer, platformCallback)
            LoginPlatform.PLATFORM_APPLE -> AppleLoginHandler(activity, authServer, platformCallback)
        }
    }

    /**
     * Only Apple sign-ins are checked with the server, and success means a response code of 0. A
     * failed call, a null body or an authServer that is not AuthServerImpl all count as false.
     * Other platforms always pass.
     */
    suspend fun verifyAccountBinding(info: PlatformUserInfo, platform: LoginPlatform): Boolean {
        return when (platform) {
            LoginPlatform.PLATFORM_APPLE -> runCatching {
                (authServer as AuthServerImpl).api.bind(info.toRequestBody()).b!!.code == 0
            }.getOrDefault(false)
            else -> true
        }
    }

    fun startLogin(activity: ComponentActivity, platformId: LoginPlatform) {
        val handler = createPlatformHandler(activity, platformId)
        // Kept so onDestroy can release the handler. Only the most recent handler is held.
        platformHandler = handler
        handler.login()
    }

    override fun c(owner: zb4) {
    }

    override fun h(owner: zb4) {
    }

    override fun e(owner: zb4) {
        platformHandler?.run {

        }
    }

    override fun onDestroy(owner: zb4) {
        platformHandler?.destroy(owner)
    }

    override fun onStart(owner: zb4) {
    }

    override fun onStop(owner: zb4) {
    }
}
