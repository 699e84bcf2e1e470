/*
 * Starts Apple's sign-in flow. On success it hands the identity token and the Apple platform to
 * LoginCoroutine, launched in the callback's scope; a cancel is reported as a failure.
 */
package app.core

import androidx.activity.ComponentActivity
import com.apple.signin.AppleSignIn
import com.apple.signin.AppleSignInResult
import kotlinx.coroutines.launch

/** Sign in with Apple: the identity token goes to the server login; AccountManager then checks the bind. */
class AppleLoginHandler(activity: ComponentActivity, repository: AuthServer, callback: PlatformLoginCallback) :
    PlatformLoginHandler(activity, repository, callback) {

    override fun login() {
        AppleSignIn.signIn(activity) { result ->
            when (result) {
                is AppleSignInResult.Success ->
                    callback.scope().launch { LoginCoroutine(this@AppleLoginHandler, result.identityToken, LoginPlatform.PLATFORM_APPLE) }
                // A cancel arrives as a LoginFailedException tagged with the Apple platform, so
                // the callback can tell it apart from other failures only by the message.
                AppleSignInResult.Cancel ->
                    callback.onLoginFailure(LoginFailedException("sign-in cancelled"), LoginPlatform.PLATFORM_APPLE)
            }
        }
    }
}
