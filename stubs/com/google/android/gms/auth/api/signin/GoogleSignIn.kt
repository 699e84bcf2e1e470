package com.google.android.gms.auth.api.signin

// Stands in for Google Sign-In (com.google.android.gms.auth.api.signin): a sign-in answers for the
// account set in `signedInAccount` (a test or the start command chooses it) with an id token made
// from that account, or fails with "sign-in cancelled" when none is set.

import android.app.Activity
import java.util.UUID

class GoogleSignInAccount(val email: String, val idToken: String)

class GoogleSignInException(message: String) : Exception(message)

object GoogleSignIn {
    @JvmStatic
    var signedInAccount: String? = null

    /**
     * Kept only in memory, lost on process restart, whereas the library's last signed-in account
     * persists on the device.
     */
    private var current: GoogleSignInAccount? = null

    fun signIn(activity: Activity, onResult: (Result<GoogleSignInAccount>) -> Unit) {
        val account = signedInAccount
        if (account == null) {
            onResult(Result.failure(GoogleSignInException("sign-in cancelled")))
            return
        }
        val signed = GoogleSignInAccount(account, "g." + UUID.nameUUIDFromBytes(account.toByteArray()))
        current = signed
        onResult(Result.success(signed))
    }

    fun getLastSignedInAccount(activity: Activity): GoogleSignInAccount? = current

    fun signOut() {
        current = null
    }
}
