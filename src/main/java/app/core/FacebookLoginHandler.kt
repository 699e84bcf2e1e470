/*
 * Runs Facebook sign-in. login first registers a result callback with the shared LoginManager,
 * then starts the login with the profile and email permissions. Success launches LoginCoroutine in
 * the callback's scope with the access token. Cancel and error both go to onLoginFailure tagged
 * PLATFORM_FACEBOOK. destroy removes the registered callback when the lifecycle owner goes away.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.facebook.login.FacebookCallback
import com.facebook.login.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.launch

/** Facebook sign-in: the access token goes to the server login (LoginCoroutine). */
class FacebookLoginHandler(activity: ComponentActivity, repository: AuthServer, callback: PlatformLoginCallback) :
    PlatformLoginHandler(activity, repository, callback) {

    override fun login() {
        // Captured here because inside the anonymous callback object below, this would mean the
        // callback, not the handler.
        val handler = this
        // Registered before logIn is called so the login result has a receiver.
        LoginManager.getInstance().registerCallback(object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // Launched in the callback's scope, so the server login is cancelled together with
                // that scope.
                callback.scope().launch { LoginCoroutine(handler, result.accessToken.token, LoginPlatform.PLATFORM_FACEBOOK) }
            }

            override fun onCancel() {
                // A user cancel is reported as a failure with a LoginFailedException, giving
                // callers a single failure path.
                callback.onLoginFailure(LoginFailedException("sign-in cancelled"), LoginPlatform.PLATFORM_FACEBOOK)
            }

            override fun onError(error: FacebookException) {
                callback.onLoginFailure(error, LoginPlatform.PLATFORM_FACEBOOK)
            }
        })
        LoginManager.getInstance().logIn(activity, listOf("public_profile", "email"))
    }

    override fun destroy(owner: LifecycleOwner) {
        // Called when the owner is destroyed, so a later result is not delivered to this handler's
        // callback.
        LoginManager.getInstance().unregisterCallback()
    }
}
