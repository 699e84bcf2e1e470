/*
 * Subclasses implement login for one platform and report through callback. destroy is an optional
 * hook that does nothing by default.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

/** One platform's sign-in: the platform SDK gives a token, the app server login (LoginCoroutine) turns it into the app user. */
abstract class PlatformLoginHandler(
    val activity: ComponentActivity,
    val repository: AuthServer,
    val callback: PlatformLoginCallback,
) {
    abstract fun login()

    open fun destroy(owner: LifecycleOwner) {}
}

/**
 * The default message is login failed.
 */
class LoginFailedException(message: String = "login failed") : Exception(message)
