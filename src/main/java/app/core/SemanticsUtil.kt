/*
 * Adds an extension that appends semantics built from the given properties and merge flag to a
 * PremiumPanelState, and holds a shared atomic counter starting at zero.
 */
package app.core

import androidx.compose.ui.semantics.AppendedSemanticsElement
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.functions.Function1

object SemanticsUtil {

    @JvmField
    val counter: AtomicInteger = AtomicInteger(0)

    /**
     * Returns the result of then, leaving the receiver as it was.
     */
    fun PremiumPanelState.appendSemantics(
        mergeDescendants: Boolean,
        properties: Function1<Any?, Unit>,
    ): PremiumPanelState {
        return then(AppendedSemanticsElement(properties, mergeDescendants))
    }
}
