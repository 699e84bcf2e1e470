/*
 * One four-field object serves two interfaces with different readings of its fields. runEndAction
 * treats them as a view, a controller, an info object and an operation, and ends the view's
 * transition. apply reads them as an event store, SQL, parameters and options, and maps a raw
 * query's cursor.
 */
package app.core

import android.database.sqlite.SQLiteDatabase
import android.view.View

class ViewTransitionTask(
    view: View?,
    fragment: Any?,
    info: androidx.fragment.app.d?,
    operation: EffectOperation?
) : EndAction, StoreFunction {
    @JvmField
    val view: Any? = view

    @JvmField
    val fragment: Any? = fragment

    @JvmField
    val info: Any? = info

    @JvmField
    val operation: Any? = operation

    override fun runEndAction() {
        val target = view as View
        val controller = fragment as androidx.fragment.app.f
        val animationInfo: androidx.fragment.app.e = info as androidx.fragment.app.d
        val op = operation as EffectOperation
        target.clearAnimation()
        controller.a.endViewTransition(target)
        animationInfo.a()
        if (androidx.fragment.app.r.F(2)) {
            op.toString()
        }
    }

    override fun apply(value: Any?): Any? {
        val store = view as EventStore
        val sql = fragment as String?
        val params = info as Map<*, *>?
        val options = operation as QueryOptions?
        val database = value as SQLiteDatabase
        val defaults = EventStore.DEFAULTS
        // The query runs with no bind arguments, so params and options reach the row mapping only
        // through the Callback.
        return EventStore.mapCursor(database.rawQuery(sql, arrayOf()), Callback(store, params, options, 4)) as EventBatch?
    }
}
