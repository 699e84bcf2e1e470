/*
 * Takes each platform handler's outcome and sends exactly one Result to
 * AccountManager.deliverSignIn. On success, the steps run in order in the manager's coroutine
 * scope: save the login, check the binding, then sync.
 */
package app.core

import com.tordevio.almetra.account.AccountManager
import com.tordevio.almetra.account.model.LoginInfo
import com.tordevio.almetra.account.model.PlatformUserInfo
import kotlinx.coroutines.launch

/**
 * Where the platform handlers report: a server login is saved as the session (an Apple sign-in
 * must pass the bind check first) and the subscription info synced; the result goes to the
 * caller of AccountManager.launchSignIn.
 */
class PlatformLoginCallback(private val manager: AccountManager) {

    fun onLoginSuccess(info: LoginInfo, userInfo: PlatformUserInfo, platform: LoginPlatform) {
        manager.scope.launch {
            UserSessionManager.saveLoginInfo(info, userInfo)
            // The session is saved before the check, and a failed check clears it again, so no
            // half-logged-in session remains.
            if (!manager.verifyAccountBinding(userInfo, platform)) {
                UserSessionManager.clearSession()
                manager.deliverSignIn(Result.failure(LoginFailedException("account binding failed")))
                return@launch
            }
            // The sync runs only after the check passes, and the success result waits for it to
            // finish.
            UserSessionManager.syncSubscription()
            manager.deliverSignIn(Result.success(info))
        }
    }

    fun scope() = manager.scope

    fun onLoginFailure(error: Throwable, platform: LoginPlatform) {
        // A failure touches no session and passes the error on unchanged; platform is not read.
        manager.deliverSignIn(Result.failure(error))
    }
}
