/*
 * Serves as an activity's setContent body. It shows the app name in the middle of a full-screen
 * box and, when it first enters composition, starts the home screen and closes the current
 * activity.
 */
package app.core

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.home.HomeActivity

/** Activity content; kind 2 is MainActivity's launcher screen, which shows the app's name and leads on to the home screen. */
class ActivityContentLambda(private val activity: ComponentActivity, private val kind: Int) : Function2<Composer, Int, Unit> {

    private val content: @Composable () -> Unit = {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        }
        LaunchedEffect(activity) {
            // LaunchedEffect is keyed on the activity, so it runs once when the content enters
            // composition and again only if the activity changes. A recomposition does not start
            // the home screen again.
            activity.startActivity(Intent(activity, HomeActivity::class.java))
            // Finishing removes the launcher screen from the back stack, so pressing Back on the
            // home screen does not return to it.
            activity.finish()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (content as Function2<Composer, Int, Unit>)(composer, changed)
}
