/*
 * Shows the settings screen in Compose and connects its login, logout, back and upgrade callbacks
 * to the injected AccountManager. The manager is added as a lifecycle observer before the content
 * is set, so it follows this activity before any callback can reach it. The login and premium
 * flags are read from the manager when the content lambda runs. Upgrade has two paths: a logged-in
 * user goes straight to PremiumActivity, and anyone else is asked to sign in first and is sent on
 * only after the sign-in succeeds.
 */
package com.tordevio.almetra.ui.setting

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.tordevio.almetra.R
import com.tordevio.almetra.account.AccountManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class SettingActivity : Hilt_SettingActivity() {

    @Inject
    lateinit var accountManager: AccountManager

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws edge to edge, so the composed screen must handle the system bar insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        lifecycle.addObserver(accountManager)
        setContent {
            SettingScreen(
                isLoggedIn = accountManager.isLoggedIn,
                isPremium = accountManager.isPremiumUser,
                onBack = { finish() },
                onLogin = {
                    accountManager.launchSignIn(this, bindRole("user")) { result ->
                        if (result.isSuccess) {
                            Toast.makeText(this, "Login success", Toast.LENGTH_SHORT).show()
                        } else {
                            // Falls back to "Unknown error" when the result has no exception or
                            // the exception has no message.
                            Toast.makeText(this, "Login failed: ${result.exceptionOrNull()?.message ?: "Unknown error"}", Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                onLogout = {
                    accountManager.logout { _ ->
                        Toast.makeText(this, "Logout success", Toast.LENGTH_SHORT).show()
                        // Closes settings once logout reports back, whatever the callback's
                        // argument holds.
                        finish()
                    }
                },
                onUpgrade = {
                    if (accountManager.isLoggedIn) {
                        com.tordevio.almetra.ui.sub.PremiumActivity.start(this, "setting_upgrade")
                    } else {
                        // Not logged in: the toast explains why a sign-in dialog follows instead
                        // of the premium page.
                        Toast.makeText(this, getString(R.string.chat_login_required), Toast.LENGTH_SHORT).show()
                        accountManager.launchSignIn(this, bindRole("user")) { result ->
                            result
                                .onSuccess {
                                    Toast.makeText(this, "Login success", Toast.LENGTH_SHORT).show()
                                    // Reached only on a successful sign-in, with a different
                                    // source tag so this path can be told apart from a direct
                                    // upgrade.
                                    com.tordevio.almetra.ui.sub.PremiumActivity.start(
                                        activity = this@SettingActivity,
                                        source = "setting_upgrade_after_login"
                                    )
                                }
                                .onFailure { throwable ->
                                    Toast.makeText(
                                        this@SettingActivity,
                                        "Login failed: ${throwable.message ?: "Unknown error"}",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                        }
                    }
                }
            )
        }
    }
}
