/*
 * Inflates role_list without a parent and looks up the recycler and the close button inside it.
 * The root is not attached anywhere, so the caller has to place it itself.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.tordevio.almetra.R

/** The views of layout role_list that RoleListActivity binds. */
class RoleListBinding(val root: View, val roleRecycler: RecyclerView, val closeBtn: AppCompatImageView) {
    companion object {
        /** A missing view fails fast with a NullPointerException naming it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RoleListBinding {
            val root = inflater.inflate(R.layout.role_list, null, false)
            // A null result throws before the cast, so each view passed to the constructor is
            // non-null; a view of another class fails the cast instead.
            fun find(id: Int) = ViewFinder.findChildViewById(id, root)
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
            return RoleListBinding(root, find(R.id.role_recycler) as RecyclerView, find(R.id.close_btn) as AppCompatImageView)
        }
    }
}
