/*
 * Small Compose helpers: a pill-shaped clickable container, a progress dialog bound to a
 * MutableState, and a bridge from the owner's lifecycle events to callbacks.
 */
package common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** A rounded clickable area that centers its content. */
@Composable
fun ClickableContainer(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = appColors().buttonBackground,
    content: @Composable () -> Unit
) {
    // RoundedCornerShape(50) rounds each corner by 50 percent of the shorter side, giving
    // pill-shaped ends.
    Surface(modifier = modifier, shape = RoundedCornerShape(50), color = color) {
        Box(modifier = Modifier.clickable(onClick = onClick), contentAlignment = Alignment.Center) {
            content()
        }
    }
}

/** A progress dialog shown while [show] is true. */
@Composable
fun LoadingDialog(show: MutableState<Boolean>) {
    if (show.value) {
        // Dismissing by back or an outside tap sets show to false, which hides the dialog for the
        // caller too.
        Dialog(onDismissRequest = { show.value = false }) {
            CircularProgressIndicator(modifier = Modifier)
        }
    }
}

/** Runs the callbacks on the lifecycle events of the composition's owner. */
@Composable
fun ObserveLifecycle(
    onCreate: () -> Unit = {},
    onResume: () -> Unit = {},
    onDestroy: () -> Unit = {}
) {
    val owner = LocalLifecycleOwner.current
    // rememberUpdatedState lets the observer, registered once per owner, call the newest callbacks
    // without being added again.
    val create = rememberUpdatedState(onCreate)
    val resume = rememberUpdatedState(onResume)
    val destroy = rememberUpdatedState(onDestroy)
    // Keyed on owner: a new owner removes the old observer and registers a fresh one.
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> create.value()
                Lifecycle.Event.ON_RESUME -> resume.value()
                Lifecycle.Event.ON_DESTROY -> destroy.value()
                else -> Unit
            }
        }
        // On adding, the lifecycle replays events up to its current state, so onCreate runs right
        // away, and onResume too if the owner is already resumed.
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
