// Stand-in for androidx.constraintlayout.compose (ConstraintLayout for Compose; not on Maven Central):
// only what PremiumActivity calls. Children linked to the parent's top or bottom are placed there on a real Box.
package androidx.constraintlayout.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class HorizontalAnchor internal constructor(internal val alignment: Alignment)

class ConstrainedLayoutReference internal constructor() {
    val top = HorizontalAnchor(Alignment.TopCenter)
    val bottom = HorizontalAnchor(Alignment.BottomCenter)
}

class ConstrainedLayoutReferences internal constructor() {
    operator fun component1() = ConstrainedLayoutReference()
    operator fun component2() = ConstrainedLayoutReference()
}

class HorizontalAnchorable internal constructor(private val scope: ConstrainScope) {
    fun linkTo(anchor: HorizontalAnchor) {
        // Both top and bottom anchorables set the same alignment, so top.linkTo(parent.bottom)
        // bottom-aligns the child inside the Box; ConstraintLayout would put the child's top at
        // the parent's bottom edge.
        scope.alignment = anchor.alignment
    }
}

class ConstrainScope internal constructor() {
    internal var alignment: Alignment = Alignment.TopStart
    val parent = ConstrainedLayoutReference()
    val top = HorizontalAnchorable(this)
    val bottom = HorizontalAnchorable(this)
}

class ConstraintLayoutScope internal constructor(private val box: BoxScope) {
    fun createRefs() = ConstrainedLayoutReferences()

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        with(box) { this@constrainAs.align(ConstrainScope().apply(constrainBlock).alignment) }
}

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    Box(modifier) { ConstraintLayoutScope(this).content() }
}
