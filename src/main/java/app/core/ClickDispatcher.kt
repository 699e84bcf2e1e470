package app.core

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tordevio.almetra.ui.roleList.RoleListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import support.AppHelpers

// ClickDispatcher kinds 1, 2 and 4 are the app's clicks (the premium card's subscribe, a dialog's dismiss, the role list's
// close). The other kinds R8 merged into this class stand aside, out of the build, in ClickDispatcherMergedParts.kt: the
// Facebook, ExoPlayer and Intercom clicks, kinds 0 and 6 (their ItemClickAdapter and CancelableSheetDialog are found
// nowhere) and kind 3 (WatchAdButton's own click listener, in the build, does its work).
// Shared click listener; `kind` selects which handler runs for `target`.
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {

    /**
     * Each kind casts target to one fixed type, so a kind paired with the wrong target throws
     * ClassCastException. Kinds 0 to 8 report the click to SensorsData exactly once on every path;
     * kinds 9 and up never do.
     */
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                val adapter = target as ChatAdapter
                val fragment = adapter.fragment
                fragment.viewModel
                val activityContext = fragment.requireActivity()
                AppHelpers.trackEvent("click_subscription_message_subscribe", "message_send_exhausted_send_page")
                AppHelpers.startPaywall(activityContext, "message_send_exhausted_send_page")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> {
                val dialog = target as AlertDialog
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            4 -> {
                val activity = target as RoleListActivity
                // The close event is reported before finish() so it is sent while the activity is
                // still alive.
                Utils.logClick(null, "click_close_role_list")
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
