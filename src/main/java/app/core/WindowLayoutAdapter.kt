/*
 * Shares WindowLayoutComponent listeners between layout callbacks: each activity gets one
 * ActivityLayoutListener registered with the component, and every callback for that activity is
 * added to it. callbackToActivity lets unregistering find the listener, which is removed from the
 * component once its last callback goes. A ReentrantLock guards both maps, so register and
 * unregister calls from different threads never see them half-updated.
 */
package app.core

import android.app.Activity
import androidx.fragment.app.l
import androidx.window.extensions.layout.WindowLayoutComponent
import java.util.concurrent.locks.ReentrantLock

/** Adapts between [WindowLayoutBackend] and [WindowLayoutComponent]. */
class WindowLayoutAdapter(private val component: WindowLayoutComponent) :
    WindowLayoutBackend {
    private val lock = ReentrantLock()
    private val activityToAdapter: MutableMap<Activity, ActivityLayoutListener> = mutableMapOf()
    private val callbackToActivity: MutableMap<Any, Activity> = mutableMapOf()
    override fun unregisterLayoutCallback(callback: LayoutInfoConsumer) {
        lock.lock()
        try {
            // An unknown callback returns early; the finally block still releases the lock.
            val activity = callbackToActivity.remove(callback) ?: return
            activityToAdapter[activity]?.let { adapter ->
                adapter.removeCallback(callback)
                // The listener is dropped from the component and from the map together, so a later
                // register for this activity creates and registers a fresh one.
                if (adapter.isEmpty()) {
                    component.removeWindowLayoutInfoListener(adapter)
                    activityToAdapter.remove(activity)
                }
            }
        } finally {
            lock.unlock()
        }
    }

    override fun registerLayoutCallback(
        activity: Activity,
        executor: CallbackExecutor,
        callback: l,
    ) {
        lock.lock()
        try {
            var adapter = activityToAdapter[activity]
            // Only an activity's first callback creates a listener and registers it with the
            // component; later callbacks join the existing listener.
            if (adapter == null) {
                adapter = ActivityLayoutListener(activity).also {
                    activityToAdapter[activity] = it
                }
                callbackToActivity[callback] = activity
                adapter.addCallback(callback)
                component.addWindowLayoutInfoListener(activity, adapter)
            } else {
                adapter.addCallback(callback)
                callbackToActivity[callback] = activity
            }
        } finally {
            lock.unlock()
        }
    }
}
