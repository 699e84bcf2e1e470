/*
 * Hosts the login screen. After Hilt injects the account manager, onCreate lets the window draw
 * edge to edge, registers the manager as a lifecycle observer and hands the window to a Compose
 * content lambda. finish then plays a custom exit transition.
 */
package com.tordevio.almetra.ui.acoount

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.tordevio.almetra.R
import com.tordevio.almetra.account.AccountManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.core.ComposableLambdas
import app.core.ComposeHost
import app.core.LoginScreenContent
import androidx.core.view.WindowCompat

@AndroidEntryPoint(ComponentActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    @Inject
    lateinit var accountManager: AccountManager

    override fun finish() {
        super.finish()
        this.overridePendingTransition(R.anim.no_anim, R.anim.slide_in_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content draws behind the system bars, so the Compose screen has to handle insets
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // AccountManager must be a LifecycleObserver. From here on it gets this activity's
        // lifecycle events.
        lifecycle.addObserver(accountManager)
        ComposeHost.setContent(this, ComposableLambdas.create(-1752294070, LoginScreenContent(this, 1), true))
    }

}
