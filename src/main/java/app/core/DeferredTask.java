/*
 * A Runnable with two jobs, chosen by the constructor. Variant 0 applies a consent bundle through
 * ConsentManager. Variant 1 records a screen through ScreenTracker and then queues a service task.
 * payload and source swap roles between the two variants, so run casts them according to variant.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

public final class DeferredTask implements Runnable {
    public final int variant;
    public final Object payload;
    public final Object source;
    public final long timestamp;

    public DeferredTask(ScreenTracker tracker, ScreenInfo screen, long timestamp) {
        this.variant = 1;
        this.payload = tracker;
        this.source = screen;
        this.timestamp = timestamp;
    }

    /**
     * Here source holds the manager and payload the bundle, the reverse of what the screen
     * constructor stores.
     */
    public DeferredTask(ConsentManager manager, Bundle bundle, long timestamp) {
        this.variant = 0;
        this.source = manager;
        this.payload = bundle;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                ConsentManager manager = (ConsentManager) this.source;
                Bundle bundle = (Bundle) this.payload;
                // The consent bundle is applied only when the app id is empty. When an id exists,
                // the bundle is dropped and a debug line is logged instead.
                if (TextUtils.isEmpty(((MeasurementRuntime) manager.runtime).identity().getAppId())) {
                    manager.applyConsent(bundle, 0, this.timestamp);
                } else {
                    EventLog log = ((MeasurementRuntime) manager.runtime).eventLog;
                    MeasurementRuntime.ensureInitialized(log);
                    log.debug.write("Using developer consent only; google app id found");
                }
                return;
            default:
                // Every variant other than 0 takes this path, but the constructors only ever set
                // 1.
                ScreenTracker tracker = (ScreenTracker) this.payload;
                tracker.recordScreen((ScreenInfo) this.source, false, this.timestamp);
                // The pending screen is cleared once the given screen has been recorded with the
                // stored timestamp.
                tracker.pendingScreen = null;
                ServiceConnector connector = ((MeasurementRuntime) tracker.runtime).serviceConnector();
                // A ServiceTask with code 7 is queued only after the worker-thread and
                // initialization checks.
                connector.assertOnWorker();
                connector.assertInitialized();
                connector.enqueue(new ServiceTask(connector, null, 7));
                return;
        }
    }
}
