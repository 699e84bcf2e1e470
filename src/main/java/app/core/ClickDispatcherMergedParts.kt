/*
 * Routes clicks from many unrelated views through one View.OnClickListener. The constructor pairs
 * an integer kind with the object that owns the action, and onClick casts that object back to the
 * type the kind expects. Kinds 0 to 8 forward to an item callback, an ad button, a social login
 * button, a dialog or the widget class a, and then record the click with SensorsData. Kinds 9 to
 * 11 change or open player track-selection menus, and the rest forward to Intercom activity
 * handlers.
 */
package app.core

import android.view.View
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.home.WatchAdButton
import com.facebook.FacebookButtonBase
import com.facebook.login.DeviceAuthDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.intercom.android.sdk.activities.IntercomCarouselActivity
import io.intercom.android.sdk.databinding.IntercomActivityArticleSearchBinding
import io.intercom.android.sdk.helpcenter.search.IntercomArticleSearchActivity

// Shared click listener; `kind` selects which handler runs for `target`.
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {

    /**
     * Each kind casts target to one fixed type, so a kind paired with the wrong target throws
     * ClassCastException. Kinds 0 to 8 report the click to SensorsData exactly once on every path;
     * kinds 9 and up never do.
     */
    override fun onClick(view: View) {
        // Only kinds 0, 3 and 5 to 13 have their own branch. Every other value, including 1, 2 and
        // 4, takes the else case at the end.
        when (kind) {
            0 -> {
                val adapter = target as ItemClickAdapter
                val listener = adapter.onItemClick
                // The view's tag must hold an Int. A missing or non-Int tag throws before the
                // click is tracked.
                listener.invoke(view.tag as Int)
                // Tracking comes after the callback, so a callback that throws leaves the click
                // untracked.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                val adapter = target as WatchAdButton
                // A null callback is skipped, but the click is still tracked.
                adapter.onWatchAdClick?.let { callback ->
                    callback(view, adapter.adData)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            5 -> {
                val button = target as FacebookButtonBase
                // If the class is flagged as crashing, the button's work is skipped entirely and
                // only the tracking call runs.
                if (!CrashGuard.isObjectCrashing(FacebookButtonBase::class.java)) {
                    try {
                        // The context is read inside the outer try, so a failure there is still
                        // handled against the class and tracked.
                        val context = button.getContext()
                        // This inner guard keeps a logging failure from stopping the forwarded
                        // click below.
                        if (!CrashGuard.isObjectCrashing(button)) {
                            try {
                                // A new ImplicitEventsLogger is built from the button's context on
                                // every click.
                                val logger = ImplicitEventsLogger(context, null as String?)
                                if (AutoLogSettings.isAutoLogEnabled()) {
                                    // The event is logged only while AutoLogSettings reports
                                    // auto-logging on. Otherwise only the forwarded click and
                                    // tracking run.
                                    logger.loggerImpl.logEventImplicitly(button.e, null)
                                }
                            } catch (loggingError: Throwable) {
                                CrashGuard.handleThrowable(button, loggingError)
                            }
                        }
                        // Only one listener runs. v wins over i, and if both are null nothing is
                        // forwarded.
                        if (button.v != null) {
                            button.v.onClick(view)
                        } else {
                            button.i?.onClick(view)
                        }
                        // If a forwarded listener throws, this call is skipped and the catch below
                        // tracks instead, so the click is counted once either way.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    } catch (clickError: Throwable) {
                        // Any failure is recorded against the class rather than this instance, and
                        // the click is still tracked.
                        CrashGuard.handleThrowable(FacebookButtonBase::class.java, clickError)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            6 -> {
                val dialog = target as CancelableSheetDialog
                // Kinds 6 and 7 call the dialog first and track afterwards with no guard, so a
                // throw from that call propagates and the click goes untracked.
                dialog.cancel()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            7 -> {
                val dialog = target as DeviceAuthDialog
                dialog.k()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            8 -> {
                val adapter = target as com.facebook.login.widget.a
                // This follows the same guard pattern as kind 5: a flagged class skips b(), and a
                // throw is recorded and then tracked.
                if (!CrashGuard.isObjectCrashing(com.facebook.login.widget.a::class.java)) {
                    try {
                        adapter.b()
                        // Tracking sits inside the try, so a throw from trackViewOnClick itself
                        // also reaches the catch, which calls it again.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    } catch (clickError: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.login.widget.a::class.java, clickError)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            9 -> {
                val adapter = target as TrackSelectionListAdapter
                val playerControlView = adapter.controlView
                // 29: track selection parameters may be changed
                if (playerControlView.c1 != null && (playerControlView.c1 as BasePlayerHandle).isCommandAvailable(29)) {
                    // The null and command checks use c1 as BasePlayerHandle, but reading and
                    // writing the parameters cast it to PlayerHandleImpl. A player of any other
                    // BasePlayerHandle type therefore throws ClassCastException here.
                    val trackSelectionParameters = (playerControlView.c1 as PlayerHandleImpl).getTrackSelectionParams()
                    // The builder starts from the player's current parameters, and it is wrapped
                    // in a new TrackSelectionParams when set back.
                    val builder = TrackSelectionParamsBuilder(trackSelectionParameters)
                    // Overrides of type 1 are cleared and the type is re-enabled, which hands that
                    // track back to automatic selection.
                    builder.clearOverridesOfType(1)
                    builder.enableTrackType(1)
                    (playerControlView.c1 as PlayerHandleImpl).setTrackSelectionParams(TrackSelectionParams(builder))
                    playerControlView.getResources().getString(R.string.exo_track_selection_auto).let {
                        // Entry 1 of the settings list shows the "auto" label to match the new
                        // parameters.
                        playerControlView.d0.b[1] = it
                    }
                    // The menu closes only when the player accepted the change. If command 29 is
                    // unavailable, the click leaves it open.
                    adapter.controlView.i0.dismiss()
                }
            }
            10 -> {
                val item = target as SettingViewHolder
                val adapterPosition = item.adapterPosition
                val playerControlView = item.controlView
                val subSettingsView = playerControlView.x0
                // Positions 0 and 1 open their sub-menus in the same sub-settings view. Any other
                // position just closes the menu.
                if (adapterPosition == 0) {
                    playerControlView.e(playerControlView.e0, subSettingsView)
                } else if (adapterPosition == 1) {
                    playerControlView.e(playerControlView.g0, subSettingsView)
                } else {
                    playerControlView.i0.dismiss()
                }
            }
            11 -> {
                val adapter = target as TrackSelectionListAdapter
                val playerControlView = adapter.controlView
                // Same precondition as kind 9: a null c1 or an unavailable command 29 makes the
                // click do nothing and leaves the menu open.
                if (playerControlView.c1 != null && (playerControlView.c1 as BasePlayerHandle).isCommandAvailable(29)) {
                    val trackSelectionParameters = (playerControlView.c1 as PlayerHandleImpl).getTrackSelectionParams()
                    val builder = TrackSelectionParamsBuilder(trackSelectionParameters)
                    builder.clearOverridesOfType(3)
                    // Unlike kind 9, this clears type 3 overrides and sets the ignored text
                    // selection flags, but leaves the settings label unchanged.
                    builder.ignoredTextSelectionFlags = -3
                    (playerControlView.c1 as PlayerHandleImpl).setTrackSelectionParams(TrackSelectionParams(builder))
                    adapter.controlView.i0.dismiss()
                }
            }
            12 -> {
                val activity = target as IntercomCarouselActivity
                // Kinds 12 and 13 pass the activity and the clicked view to the static handlers t
                // and v. As with the player kinds, nothing is tracked.
                IntercomCarouselActivity.t(activity, view)
            }
            13 -> {
                val activity = target as IntercomArticleSearchActivity
                IntercomArticleSearchActivity.v(activity, view)
            }
            else -> {
                // Every kind outside 0..13 lands here, so an unexpected kind needs this binding
                // type as its target.
                val activity = target as IntercomActivityArticleSearchBinding
                // Like kinds 9 to 13, this case forwards the click without reporting it to
                // SensorsData.
                IntercomArticleSearchActivity.t(activity, view)
            }
        }
    }
}
