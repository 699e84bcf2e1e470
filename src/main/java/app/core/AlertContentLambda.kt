/*
 * Renders an alert-style layout as a composable lambda: one column node holding an optional title,
 * body and action section, followed by a box that always holds the trailing content. Each section
 * goes through fj3.c with a one-element array built from its Long color by ms0 and y31.a.b, and
 * its content is passed through sz2.v under a fixed key. The column and the box are emitted by the
 * same steps. Each builds a measure policy and reads density, layout direction and the oo8 value
 * from the composer. It then runs n(nodeFactory) or p0() depending on impl.M, and stores the four
 * values through the ix0 setters.
 */
package app.core

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Density
import app.core.a34
import app.core.b15
import app.core.c86
import app.core.cz0
import app.core.d70
import app.core.eb1
import app.core.ey0
import app.core.fc
import app.core.fj3
import app.core.ix0
import app.core.jx4
import app.core.mq
import app.core.ms0
import app.core.nt0
import app.core.oo8
import app.core.pt0
import app.core.q24
import app.core.sz2
import app.core.tc7
import app.core.tz2
import app.core.up
import app.core.y31
import app.core.yb
import app.core.zb

/**
 * Holds the three optional section lambdas with their colors and the required trailing lambda; the
 * constructor's changed value is the flag set forwarded to every section, kept apart from the
 * changed argument of invoke.
 */
class AlertContentLambda(
    private val titleContent: ((Composer, Int) -> Unit)?,
    private val bodyContent: ((Composer, Int) -> Unit)?,
    private val actionContent: ((Composer, Int) -> Unit)?,
    private val titleColor: Long,
    private val changed: Int,
    private val bodyColor: Long,
    private val actionColor: Long,
    private val containerColor: Long,
    private val trailingContent: (Composer, Int) -> Unit,
) : (Composer, Int) -> Unit {

    /**
     * The skip path needs the invoke argument masked with 0xb to equal 2 and C() to return true:
     * changed 2 or 6 both mask to 2, while 3 masks to 3 and forces the full pass.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) == 2 && (composer as ey0).C()) {
            (composer as ey0).W()
        } else {
            val baseModifier = b15.c
            val columnModifier = androidx.compose.foundation.layout.a.o(baseModifier, fc.c)
            val impl = composer as ey0
            impl.c0(-483455358)
            val columnPolicy = nt0.a(mq.c, jx4.j0, composer)
            impl.c0(-1323940314)
            val localDensity = cz0.e
            val density = impl.l(localDensity) as Density
            val localLayoutDirection = cz0.k
            val layoutDirection = impl.l(localLayoutDirection) as q24
            val localViewConfiguration = cz0.p
            val viewConfiguration = impl.l(localViewConfiguration) as oo8
            val nodeFactory = ix0.b
            val columnUpdate = androidx.compose.ui.layout.a.n(columnModifier)
            // Computed once and tested again before the box node, so both nodes share one applier
            // check.
            val hasApplier = impl.a is up
            if (!hasApplier) {
                tz2.q0()
            }
            impl.f0()
            if (impl.M) {
                impl.n(nodeFactory)
            } else {
                impl.p0()
            }
            impl.x = false
            val setMeasurePolicy = ix0.f
            sz2.Z(composer, columnPolicy, setMeasurePolicy)
            val setDensity = ix0.d
            sz2.Z(composer, density, setDensity)
            val setLayoutDirection = ix0.g
            sz2.Z(composer, layoutDirection, setLayoutDirection)
            val setViewConfiguration = ix0.h
            sz2.Z(composer, viewConfiguration, setViewConfiguration)
            impl.t()
            a34.G(0, columnUpdate, tc7(composer), composer, impl, 2058660585)
            val columnScope = pt0.a
            impl.c0(76440732)
            // A null section is left out, but the c0 before it and the u(false) after it run
            // either way, keeping those calls paired whichever sections are present.
            if (titleContent != null) {
                fj3.c(
                    arrayOf<c86>(y31.a.b(ms0(titleColor))),
                    sz2.v(composer, 934657765, yb(columnScope, titleContent, this.changed, 0)),
                    composer,
                    56
                )
            }
            impl.u(false)
            impl.c0(76441127)
            if (bodyContent != null) {
                fj3.c(
                    arrayOf<c86>(y31.a.b(ms0(bodyColor))),
                    sz2.v(composer, 1845262876, zb(columnScope, titleContent, bodyContent, this.changed, 1)),
                    composer,
                    56
                )
            }
            impl.u(false)
            impl.c0(76442077)
            if (actionContent != null) {
                fj3.c(
                    arrayOf<c86>(y31.a.b(ms0(actionColor))),
                    sz2.v(composer, 613970333, yb(columnScope, actionContent, this.changed, 2)),
                    composer,
                    56
                )
            }
            impl.u(false)
            // The box modifier is derived from the base modifier through the column scope with
            // jx4.l0, so the box comes after whatever sections were emitted.
            val boxModifier = columnScope.a(baseModifier, jx4.l0)
            impl.c0(733328855)
            val boxPolicy = d70.c(jx4.i, false, composer)
            impl.c0(-1323940314)
            // The locals are read again for the box instead of reusing the column's values, and
            // are stored with the same setters as before.
            val boxDensity = impl.l(localDensity) as Density
            val boxLayoutDirection = impl.l(localLayoutDirection) as q24
            val boxViewConfiguration = impl.l(localViewConfiguration) as oo8
            val boxUpdate = androidx.compose.ui.layout.a.n(boxModifier)
            if (!hasApplier) {
                tz2.q0()
            }
            impl.f0()
            if (impl.M) {
                impl.n(nodeFactory)
            } else {
                impl.p0()
            }
            impl.x = false
            sz2.Z(composer, boxPolicy, setMeasurePolicy)
            sz2.Z(composer, boxDensity, setDensity)
            sz2.Z(composer, boxLayoutDirection, setLayoutDirection)
            sz2.Z(composer, boxViewConfiguration, setViewConfiguration)
            impl.t()
            a34.G(0, boxUpdate, tc7(composer), composer, impl, 2058660585)
            // Unlike the sections above, the trailing content has no null check and is always
            // emitted, with containerColor in its array.
            fj3.c(
                arrayOf<c86>(y31.a.b(ms0(containerColor))),
                sz2.v(composer, -433542216, androidx.compose.material3.a(trailingContent, this.changed, 1)),
                composer,
                56
            )
            // This closing sequence, ending in eb1.w, runs only on the full pass and follows the
            // opening calls made for the box and the column; keep the two sides in step when
            // adding or removing a node or group above.
            impl.u(false)
            impl.u(true)
            impl.u(false)
            impl.u(false)
            eb1.w(impl, false, true, false, false)
        }
    }
}
