package com.apple.signin

// Stands in for Sign in with Apple (its web sign-in flow on Android): a sign-in answers for the
// account set in `signedInAccount` (a test or the start command chooses it) with an identity token
// made from that account, or a cancellation when none is set.

import android.app.Activity
import java.util.UUID

sealed class AppleSignInResult {
    class Success(val user: String, val identityToken: String) : AppleSignInResult()
    object Cancel : AppleSignInResult()
}

object AppleSignIn {
    @JvmStatic
    var signedInAccount: String? = null

    fun signIn(activity: Activity, onResult: (AppleSignInResult) -> Unit) {
        val account = signedInAccount
        onResult(
            if (account == null) AppleSignInResult.Cancel
            else AppleSignInResult.Success(account, "a." + UUID.nameUUIDFromBytes(account.toByteArray()))
        )
    }
}
