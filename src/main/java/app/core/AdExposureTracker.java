/*
 * Turns visibility events into begin and end exposure reports for one ad unit, reporting only when
 * the state changes. onEvent passes the visible flag to updateExposure. Under a per-instance lock,
 * updateExposure compares the flag with the last recorded state. It then sends beginAdUnitExposure
 * or endAdUnitExposure through the shared runtime's exposure reporter, either as a dispatched task
 * or by invoking the method by name, depending on usesMeasurementService.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public final class AdExposureTracker implements VisibilityListener {
    public final Context appContext;
    public final String adUnitId;
    public boolean exposed;
    public final Object lock;

    public AdExposureTracker(Context context, String adUnitId) {
        // Prefers the application context and falls back to the given context when that is null.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.adUnitId = adUnitId;
        this.exposed = false;
        this.lock = new Object();
    }

    /**
     * While the reporter is disabled the new state is not recorded, so a later call compares
     * against the older value.
     */
    public final void updateExposure(boolean exposed) {
        AdRuntime runtime = AdRuntime.instance;
        if (runtime.exposureReporter.isEnabled(this.appContext)) {
            synchronized (this.lock) {
                // Repeated calls with the same state return here, so two visible events in a row
                // produce a single begin report.
                if (this.exposed == exposed) {
                    return;
                }
                this.exposed = exposed;
                // The state is stored before this check, so an empty unit id still tracks changes
                // but never reports them.
                if (TextUtils.isEmpty(this.adUnitId)) {
                    return;
                }
                if (this.exposed) {
                    ExposureReporter reporter = runtime.exposureReporter;
                    Context context = this.appContext;
                    String adUnit = this.adUnitId;
                    // isEnabled is checked again inside the lock, just before each report is sent.
                    if (reporter.isEnabled(context)) {
                        if (ExposureReporter.usesMeasurementService(context)) {
                            reporter.dispatch(new IndexedAction(7, adUnit), "beginAdUnitExposure");
                        } else {
                            reporter.invokeByName(context, adUnit, "beginAdUnitExposure");
                        }
                    }
                } else {
                    ExposureReporter reporter2 = runtime.exposureReporter;
                    Context context2 = this.appContext;
                    String adUnit2 = this.adUnitId;
                    if (reporter2.isEnabled(context2)) {
                        if (ExposureReporter.usesMeasurementService(context2)) {
                            reporter2.dispatch(new AdUnitTask(adUnit2, 0), "endAdUnitExposure");
                        } else {
                            reporter2.invokeByName(context2, adUnit2, "endAdUnitExposure");
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onEvent(VisibilityEvent event) {
        updateExposure(event.visible);
    }
}
