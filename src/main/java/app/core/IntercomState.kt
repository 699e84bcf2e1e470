/*
 * Holds process-wide Intercom flags. A successful login sets loggedIn and opens the messenger.
 */
package app.core

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback

/** The feedback messenger's state (SwitchLambda kind 22): Intercom initialized once, the device's user logged in. */
object IntercomState {
    var initialized = false
    var loggedIn = false
}

/** The feedback login's answer: once logged in, the messenger opens. */
class IntercomLoginCallback : IntercomStatusCallback {
    override fun onSuccess() {
        IntercomState.loggedIn = true
        Intercom.client().present()
    }

    /**
     * A failed login leaves loggedIn false and shows nothing.
     */
    override fun onFailure(intercomError: IntercomError) {}
}
