package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.api.model.ChatRole

/** Role list row kinds; the ordinal is the adapter's view type. RECENT rows show the last chat time. */
enum class RoleItemType { HEADER, RECENT, ROLE }

/** A role list row: a group header, or a role with its last chat. */
class RoleListItem(val type: RoleItemType, val header: String? = null, val entity: RoleWithExtra? = null) {
    companion object {
        /**
         * The rows for the stored roles: roles chatted with first (latest first, under
         * recentHeader), then every role under its type, in stored order.
         */
        fun rows(roles: List<RoleWithExtra>, recentHeader: String): List<RoleListItem> {
            val rows = ArrayList<RoleListItem>()
            val recent = roles.filter { it.lastChat != null }.sortedByDescending { it.lastChat!!.time }
            if (recent.isNotEmpty()) {
                rows.add(RoleListItem(RoleItemType.HEADER, recentHeader))
                recent.mapTo(rows) { RoleListItem(RoleItemType.RECENT, entity = it) }
            }
            for ((type, group) in roles.groupBy { it.role.type }) {
                rows.add(RoleListItem(RoleItemType.HEADER, type))
                group.mapTo(rows) { RoleListItem(RoleItemType.ROLE, entity = it) }
            }
            return rows
        }
    }
}

class RoleHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

class RoleItemViewHolder(view: View, val viewType: Int, val listener: (ChatRole?) -> Unit) : RecyclerView.ViewHolder(view)
