/*
 * Routes home-screen updates to the HomeActivity by kind. Kind 0 takes the first tab list and
 * fills the pager adapter. It then selects DEFAULT_INDEX without animation, and only after that
 * subscribes a kind-3 callback to ChatRoleRepository.tabs, so later additions are appended after
 * the loaded tabs. Kinds 1 and 2 rebuild the model title from the current model and subscription,
 * and kind 1 also refreshes the credit text.
 */
package app.core

import com.tordevio.almetra.AIChatApplication
import com.tordevio.almetra.api.model.ChatRole
import com.tordevio.almetra.premium.sub.model.ServerSubsInfo
import com.tordevio.almetra.ui.home.HomeActivity

/**
 * Home updates. 0: the chat tabs are loaded (one page each, the first selected), and from then on
 * tabs added elsewhere (a role picked in the role list) come in through kind 3, each selected.
 * 1: the subscription changed (credit text and title). 2: the GPT model changed (title).
 */
class HomeCallback(val activity: HomeActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The value can arrive off the main thread, so the update is posted to it and dropped if
        // the activity was destroyed in the meantime.
        activity.runOnUiThread {
            if (!activity.isDestroyed) update(value)
        }
    }

    private fun update(value: Any?) {
        when (kind) {
            0 -> {
                activity.pagerAdapter.setTabs((value as List<*>).map(::toTab))
                activity.binding.pager.setCurrentItem(HomeActivity.DEFAULT_INDEX, false)
                activity.binding.tabLayout.updateTabStyles(HomeActivity.DEFAULT_INDEX)
                ChatRoleRepository.tabs.observe(activity, ObserverAdapter(HomeCallback(activity, 3), 1))
            }
            1 -> {
                activity.selectGptView.updateCreditText()
                showTitle(AIChatApplication.gptModelState.value, value as ServerSubsInfo?)
            }
            2 -> showTitle(value as Int, UserSessionManager.subs.value)
            else -> {
                val added = (value as List<*>).map(::toTab)
                // An empty list leaves the pages and the selection untouched.
                if (added.isEmpty()) return
                val adapter = activity.pagerAdapter
                for (tab in added) adapter.addTab(adapter.itemCount, tab)
                // Selects the last appended tab; with 3 tabs and 2 added, itemCount is 5 and page
                // 4 is selected.
                activity.binding.pager.setCurrentItem(adapter.itemCount - 1, false)
            }
        }
    }

    /** GPT-4.0 only for a pro user, as onGptModelSelected shows it. */
    private fun showTitle(model: Int, info: ServerSubsInfo?) {
        // Any model other than 1, or a null or non-pro subscription, shows GPT-3.5.
        activity.gptText.text = if (model == 1 && info?.isPro() == true) "GPT-4.0" else "GPT-3.5"
    }

    /**
     * A Pair carries a tab and its role, and the role is set on the tab before the tab is used.
     */
    private fun toTab(item: Any?): ChatTab =
        if (item is Pair<*, *>) (item.first as ChatTab).also { it.chatRole = item.second as ChatRole } else item as ChatTab
}
