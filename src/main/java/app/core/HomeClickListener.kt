/*
 * Handles the home screen's buttons by kind: 0 opens the role list with a slide animation and 1
 * opens settings. Any other kind toggles the GPT selection panel and refreshes its credit text
 * before showing it.
 */
package app.core

import android.content.Intent
import android.view.View
import com.tordevio.almetra.R
import com.tordevio.almetra.ui.home.HomeActivity
import com.tordevio.almetra.ui.roleList.RoleListActivity
import com.tordevio.almetra.ui.setting.SettingActivity

/** Home clicks: 0 add role (the role list), 1 settings, 2 the GPT panel (opens or closes). */
class HomeClickListener(val activity: HomeActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.startActivity(Intent(activity, RoleListActivity::class.java))
                // Called right after startActivity so it replaces the transition of that launch.
                activity.overridePendingTransition(R.anim.slide_out_bottom, R.anim.no_anim)
            }
            1 -> activity.startActivity(Intent(activity, SettingActivity::class.java))
            else -> {
                // The flag is flipped first, so the visibility below always follows the new state.
                activity.isGptSelectVisible = !activity.isGptSelectVisible
                if (activity.isGptSelectVisible) {
                    activity.selectGptView.updateCreditText()
                    activity.selectGptView.visibility = View.VISIBLE
                } else {
                    activity.selectGptView.visibility = View.GONE
                }
            }
        }
    }
}
