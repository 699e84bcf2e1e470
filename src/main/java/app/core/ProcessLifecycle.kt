/*
 * Returns ProcessLifecycleOwner's process-wide LifecycleOwner, fetched again on every read.
 */
package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object ProcessLifecycle {
    @JvmStatic
    val instance: LifecycleOwner
        get() = ProcessLifecycleOwner.get()
}
