/*
 * Runs Google sign-in. On success it launches LoginCoroutine in the callback's scope with the
 * account's id token, tagged PLATFORM_GOOGLE. Any failure goes straight to onLoginFailure with the
 * same platform.
 */
package app.core

import androidx.activity.ComponentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.launch

/** Google sign-in: the account's id token goes to the server login (LoginCoroutine). */
class GoogleLoginHandler(activity: ComponentActivity, repository: AuthServer, callback: PlatformLoginCallback) :
    PlatformLoginHandler(activity, repository, callback) {

    override fun login() {
        // The result is a Kotlin Result, so exactly one of onSuccess or onFailure runs for each
        // sign-in.
        GoogleSignIn.signIn(activity) { result ->
            result.onSuccess { account ->
                callback.scope().launch { LoginCoroutine(this@GoogleLoginHandler, account.idToken, LoginPlatform.PLATFORM_GOOGLE) }
            }.onFailure { error ->
                callback.onLoginFailure(error, LoginPlatform.PLATFORM_GOOGLE)
            }
        }
    }
}
