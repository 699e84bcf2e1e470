/*
 * Node that publishes its dirty flag to semantics along with a focus-request action; it neither
 * merges nor clears its descendants' semantics.
 */
package app.core

import java.util.LinkedHashMap

class StateHolder : BaseNode(), SemanticsProvider, FocusNode {
    var isDirty: Boolean = false

    init {
        LinkedHashMap<Any?, Any?>()
    }

    override fun mergesDescendants(): Boolean = false

    override fun clearsDescendants(): Boolean = false

    override fun SemanticsScope.configure() {
        dirty = isDirty
        (this as SemanticsConfig).run {
            set(SemanticsActionKeys.requestFocus, SemanticsAction(null) {
                requestFocus()
            })
        }
    }
}
