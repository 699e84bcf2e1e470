/*
 * Sets this activity's whole UI with ComposeHost.setContent, passing a composable that
 * ComposableLambdas.create builds around an ActivityContentLambda bound to this activity.
 */
package com.tordevio.almetra

import android.os.Bundle
import androidx.activity.ComponentActivity
import app.core.ActivityContentLambda
import app.core.ComposableLambdas
import app.core.ComposeHost

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComposeHost.setContent(this, ComposableLambdas.create(821212863, ActivityContentLambda(this, 2), true))
    }
}
