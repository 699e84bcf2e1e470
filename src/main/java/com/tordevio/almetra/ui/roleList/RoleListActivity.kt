/*
 * Screen that lists chat roles in a RecyclerView. onCreate turns on edge-to-edge drawing, attaches
 * an adapter over roleList, then loads rows from ChatRoleRepository under a recent-chats header,
 * appends them and refreshes the whole list. The companion helpers hop to the main thread before
 * notifying the adapter. loadVisibleRoles refreshes only the rows currently on screen. finish
 * plays a custom exit animation.
 */
package com.tordevio.almetra.ui.roleList

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ChatRoleRepository
import app.core.ClickDispatcher
import app.core.HomeInsetsListener
import app.core.RoleListAdapter
import app.core.RoleListAttachListener
import app.core.RoleListBinding
import app.core.RoleListLayoutListener
import app.core.RoleListItem
import app.core.RoleListScrollListener
import app.core.StatusBarUtils
import app.core.SwitchLambda
import app.core.ViewUtils
import app.core.WindowUtils
import com.tordevio.almetra.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoleListActivity : AppCompatActivity() {
    /**
     * Empty when the adapter is created and filled only after the load, which is why fetchRoles
     * must follow the addAll.
     */
    private val roleList = ArrayList<Any?>()
    val dismissCallback = SwitchLambda(21, this)
    private val layoutManager = LinearLayoutManager(this)
    lateinit var binding: RoleListBinding

    companion object {
        const val defaultFlag = 0

        /**
         * Adapter notifications must run on the main thread, so callers on IO can use this.
         */
        suspend fun fetchRoles(activity: RoleListActivity) = withContext(Dispatchers.Main) {
            activity.binding.roleRecycler.adapter?.apply { notifyDataSetChanged() }
        }

        suspend fun updateVisibleRoles(startIndex: Int, endIndex: Int, activity: RoleListActivity) {
            // A position of -1 (no visible item) or a reversed range skips the refresh; for
            // example, 3..7 refreshes 5 rows.
            if (startIndex < 0 || endIndex < startIndex) return
            withContext(Dispatchers.Main) {
                activity.binding.roleRecycler.adapter?.notifyItemRangeChanged(startIndex, endIndex - startIndex + 1)
            }
        }

        fun loadVisibleRoles(activity: RoleListActivity) {
            // Positions are read on the calling thread, before the IO coroutine starts.
            val visibleItemPosition =
                activity.layoutManager.findFirstVisibleItemPosition()
            val rangeEnd = activity.layoutManager.findLastVisibleItemPosition()
            // The coroutine starts on IO, but updateVisibleRoles switches back to Main for the
            // notify.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                updateVisibleRoles(visibleItemPosition, rangeEnd, activity)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so this transition replaces the default exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_in_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets content draw under the system bars; the insets listener set below handles the
        // insets.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        binding = RoleListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.setLightStatus(this, true)
        StatusBarUtils.setStatusBarColor(this, R.color.bg_main, false)
        ViewUtils.setInsetsListener(binding.root, HomeInsetsListener(this, 1))

        // The same manager instance is what loadVisibleRoles queries for visible positions.
        binding.roleRecycler.layoutManager = layoutManager
        binding.roleRecycler.adapter = RoleListAdapter(roleList) { dismissCallback(it) }
        lifecycleScope.launch {
            // lifecycleScope runs this on the main thread and cancels it when the activity is
            // destroyed.
            roleList.addAll(RoleListItem.rows(ChatRoleRepository.loadRolesWithLastChat(), getString(R.string.recent_chats)))
            fetchRoles(this@RoleListActivity)
        }
        binding.closeBtn.setOnClickListener(ClickDispatcher(4, this))
        binding.roleRecycler.addOnScrollListener(RoleListScrollListener(2, this))
        binding.roleRecycler.addOnAttachStateChangeListener(RoleListAttachListener())
        binding.roleRecycler.viewTreeObserver.addOnGlobalLayoutListener(
            RoleListLayoutListener(
                2, this
            )
        )
    }
}
