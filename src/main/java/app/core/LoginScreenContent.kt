/*
 * Supplies the login screen's Compose content as a Function2 that the host invokes with a
 * Composer. Each button calls signIn with its platform. The account manager answers with a Result:
 * success shows a toast and finishes the activity, and failure shows a toast with the error
 * message.
 */
package app.core

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.acoount.LoginActivity

/**
 * The login screen's content (kind 1): one sign-in button per platform and close. A sign-in that
 * succeeds closes the screen; a failure shows its message and leaves the user signed out.
 */
class LoginScreenContent(private val activity: LoginActivity, private val kind: Int) : Function2<Composer, Int, Unit> {

    /**
     * Each tap starts a new sign-in through the account manager, and the lambda below handles its
     * Result.
     */
    private fun signIn(platform: LoginPlatform) {
        activity.accountManager.launchSignIn(activity, platform) { result ->
            result.onSuccess {
                Toast.makeText(activity, "Login success", Toast.LENGTH_SHORT).show()
                activity.finish()
            }.onFailure {
                // An exception with a null message is shown as Unknown error.
                Toast.makeText(activity, "Login failed: ${it.message ?: "Unknown error"}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The content fills the screen inside the system bars with a 24 dp margin. Items are 12 dp
     * apart, and the group is centered vertically and horizontally.
     */
    private val content: @Composable () -> Unit = {
        Column(
            Modifier.fillMaxSize().systemBarsPadding().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.login), style = MaterialTheme.typography.headlineMedium)
            Button(onClick = { signIn(LoginPlatform.PLATFORM_GOOGLE) }, Modifier.fillMaxWidth()) { Text("Google") }
            Button(onClick = { signIn(LoginPlatform.PLATFORM_FACEBOOK) }, Modifier.fillMaxWidth()) { Text("Facebook") }
            Button(onClick = { signIn(LoginPlatform.PLATFORM_APPLE) }, Modifier.fillMaxWidth()) { Text("Apple") }
            // Close finishes the activity without signing in.
            TextButton(onClick = { activity.finish() }) { Text(stringResource(R.string.close)) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as Function2<Composer, Int, Unit>)(composer, changed)
}
