/*
 * RecyclerView adapter that shows header rows and role rows, picking each row's layout from the
 * ordinal of its RoleListItem type. Headers show a group name. Role rows load a circular icon with
 * Glide, show the role name and pass the role to onRoleAddListener when tapped. onCreateViewHolder
 * hands the view type to RoleItemViewHolder, so onBindViewHolder can add a relative last-chat time
 * only for type 1 rows.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.tordevio.almetra.R
import com.tordevio.almetra.api.model.ChatRole

class RoleListAdapter(
    private val roleList: ArrayList<Any?>,
    private val onRoleAddListener: (ChatRole?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Every entry in roleList must be a RoleListItem; the list is typed Any?, so any other
        // value fails here with a ClassCastException.
        val row = roleList[position] as RoleListItem
        return row.type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = roleList[position] as RoleListItem

        // Types with ordinal 1 and 2 are role rows; only ordinal 1 shows the last chat time
        when (row.type.ordinal) {
            RoleItemType.HEADER.ordinal -> {
                holder as RoleHeaderViewHolder
                holder.itemView.findViewById<TextView>(R.id.groupNameTxt).text = row.header
            }

            1, 2 -> {
                holder as RoleItemViewHolder

                // Role rows need a non-null entity; a missing extra leaves the time at 0, which
                // shows no text.
                val row = row.entity!!
                val lastChatTime = row.extra?.lastChatTime ?: 0L
                val role = row.role

                val icon = holder.itemView.findViewById<AppCompatImageView>(R.id.icon)

                Glide.with(holder.itemView).load(role.icon).placeholder(R.drawable.ic_bot)
                    .downsample(DownsampleStrategy.CENTER_INSIDE).transform(CircleCrop())
                    .into(icon)

                holder.itemView.findViewById<TextView>(R.id.role).text = role.role

                if (holder.viewType == 1) {
                    val lastChatTimeTextView =
                        holder.itemView.findViewById<TextView>(R.id.last_chat_time)

                    val timeText = holder.itemView.context.let {
                        if (lastChatTime == 0L) {
                            return@let ""
                        }

                        val now = System.currentTimeMillis()
                        // This counts whole elapsed seconds; a time in the future gives a negative
                        // value and an empty label.
                        val elapsedSeconds = (now - lastChatTime) / 1000

                        // Buckets by elapsed seconds: 5400 s is under two hours and shows
                        // hour_ago, while 7300 s shows hours_ago formatted with 7300 / 3600 = 2.
                        // Anything from 604800 s, which is seven days, shows week_ago.
                        return@let when {
                            elapsedSeconds < 0 -> ""
                            elapsedSeconds < 60 -> it.getString(R.string.just_now)
                            elapsedSeconds < 120 -> it.getString(R.string.minute_ago)
                            elapsedSeconds < 3600 -> "${it.getString(R.string.minutes_ago)}".format(
                                elapsedSeconds / 60
                            )

                            elapsedSeconds < 7200 -> it.getString(R.string.hour_ago)
                            elapsedSeconds < 86400 -> "${it.getString(R.string.hours_ago)}".format(
                                elapsedSeconds / 3600
                            )

                            elapsedSeconds < 172800 -> it.getString(R.string.day_ago)
                            elapsedSeconds < 604800 -> "${it.getString(R.string.days_ago)}".format(
                                elapsedSeconds / 86400
                            )

                            else -> it.getString(R.string.week_ago)
                        }
                    }
                    lastChatTimeTextView.text = timeText
                }

                // The listener is set again on every bind, so a recycled view always reports the
                // role it currently shows.
                holder.itemView.setOnClickListener {
                    this.onRoleAddListener(role)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RoleItemType.HEADER.ordinal -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_role_group_header, parent, false)
                RoleHeaderViewHolder(view)
            }

            1, 2 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_role_group_item, parent, false)
                RoleItemViewHolder(view, viewType, this.onRoleAddListener)
            }

            else -> {
                // Any view type other than the header and ordinals 1 and 2 is rejected.
                throw RuntimeException("Unknown viewType $viewType")
            }
        }
    }

    override fun getItemCount(): Int {
        return roleList.size
    }
}
