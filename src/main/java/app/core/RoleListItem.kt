/*
 * Flattens stored roles into the role screen's rows: a recent group of roles that have a last
 * chat, newest first, then one header per role type followed by that type's roles. No roles gives
 * an empty list.
 */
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
         * recentHeader), then every role under its type (types by group_order_by, roles by order_by;
         * stored order among equals).
         */
        fun rows(roles: List<RoleWithExtra>, recentHeader: String): List<RoleListItem> {
            val rows = ArrayList<RoleListItem>()
            // Example: roles with last chats at times 5 and 9 list the time-9 role first; roles
            // without extra stay out of this group.
            val recent = roles.filter { it.extra != null }.sortedByDescending { it.extra!!.lastChatTime }
            if (recent.isNotEmpty()) {
                rows.add(RoleListItem(RoleItemType.HEADER, recentHeader))
                recent.mapTo(rows) { RoleListItem(RoleItemType.RECENT, entity = it) }
            }
            // Types are ordered by the groupOrderBy of each group's first role in stored order, so
            // a type whose roles disagree on it sorts by that first role's value.
            for ((type, group) in roles.groupBy { it.role.type }.entries.sortedBy { it.value.first().role.groupOrderBy }) {
                rows.add(RoleListItem(RoleItemType.HEADER, type))
                // A role in the recent group appears again here under its type.
                group.sortedBy { it.role.orderBy }.mapTo(rows) { RoleListItem(RoleItemType.ROLE, entity = it) }
            }
            return rows
        }
    }
}

class RoleHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

class RoleItemViewHolder(view: View, val viewType: Int, val listener: (ChatRole?) -> Unit) : RecyclerView.ViewHolder(view)
