/*
 * Builds a row-shaped composable in one of several modes chosen by kind. Kinds 0 and 2 emit a row
 * node whose measure policy comes from vq6.a with mq.e and jx4.h0. That row's modifier combines
 * the base with the pa0 or oa0 values and the caller's modifier, and the row then invokes content
 * with the row scope. Kind 1 wraps a kind 0 instance in v18.a using a value read from pe8.b, and
 * every other kind wraps a kind 2 instance in u18.a using a value read from oe8.a. Kind 0 stores a
 * local map and a composite key hash on the node, while kind 2 stores density, layout direction
 * and the oo8 value one by one.
 */
package app.core

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Density
import app.core.a34
import app.core.b15
import app.core.bw2
import app.core.cz0
import app.core.eb1
import app.core.ek5
import app.core.ey0
import app.core.ix0
import app.core.jx4
import app.core.ke8
import app.core.le8
import app.core.mq
import app.core.oa0
import app.core.oe8
import app.core.oo8
import app.core.pa0
import app.core.pe8
import app.core.q24
import app.core.sz2
import app.core.tc7
import app.core.tz2
import app.core.u18
import app.core.up
import app.core.v18
import app.core.vq6
import app.core.xq6

/**
 * One class serves every mode; the wrapping modes build a new instance with the same modifier,
 * content and flags, changing only kind.
 */
class BodyContentLambda(
    private val modifier: ek5,
    private val content: bw2,
    private val changedFlags: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {

    /**
     * Every branch starts with the same skip test: the changed argument masked with 0xb must equal
     * 2 and C() must return true, and then only W() runs.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val verticalAlignment = jx4.h0
        val baseModifier = b15.c
        val rowScope = xq6.a
        when (kind) {
            0 -> {
                // Skip when nothing changed and the composer allows skipping
                if ((changed and 0xb) == 2) {
                    val skipping = composer as ey0
                    if (skipping.C()) {
                        skipping.W()
                        return
                    }
                }
                val rowModifier = androidx.compose.foundation.layout.a.o(
                    androidx.compose.foundation.layout.c.a(baseModifier, pa0.b, pa0.c), modifier
                )
                val arrangement = mq.e
                // Shifts and masks the caller's flags, then sets the fixed bits 0x1b0:
                // changedFlags 0 gives 0x1b0, while 0x70000000 shifts to 0x1c00 and gives 0x1db0.
                val rowFlags = changedFlags shr 18 and 0x1c00 or 0x1b0
                val impl = composer as ey0
                impl.c0(693286680)
                val measurePolicy = vq6.a(arrangement, verticalAlignment, composer)
                impl.c0(-1323940314)
                val compositeKeyHash = tz2.W(composer)
                val localMap = impl.o()
                val nodeFactory = ix0.b
                val skippableUpdate = androidx.compose.ui.layout.a.o(rowModifier)
                // rowFlags only carries bits from 0x1b0 and 0x1c00, so the bits kept by shl 3 and
                // 0x70 are zero; materializeFlags is therefore 6, and the first a34.G argument, 6
                // shr 3 and 0x70, is 0.
                val materializeFlags = (rowFlags shl 3 and 0x70) shl 9 and 0x1c00 or 6
                if (impl.a !is up) {
                    tz2.q0()
                }
                impl.f0()
                if (impl.M) {
                    impl.n(nodeFactory)
                } else {
                    impl.p0()
                }
                sz2.Z(composer, measurePolicy, ix0.f)
                sz2.Z(composer, localMap, ix0.e)
                val setCompositeKeyHash = ix0.i
                // The key hash is written when impl.M is set or when F() differs from the hash
                // tz2.W returned, so an unchanged hash is not written again.
                if (impl.M || impl.F() != compositeKeyHash) {
                    eb1.t(compositeKeyHash, impl, compositeKeyHash, setCompositeKeyHash)
                }
                a34.G(
                    materializeFlags shr 3 and 0x70, skippableUpdate, a34.E(composer, "composer", composer),
                    composer, impl, 2058660585
                )
                // The flags passed to content keep the bits shifted down from 0x1c00: rowFlags
                // 0x1b0 gives 6, and 0x1db0 gives 0x76.
                content.invoke(rowScope, composer, rowFlags shr 6 and 0x70 or 6)
                impl.u(false)
                eb1.v(impl, true, false, false)
            }
            1 -> {
                if ((changed and 0xb) == 2) {
                    val skipping = composer as ey0
                    if (skipping.C()) {
                        skipping.W()
                        return
                    }
                }
                // Wraps a kind 0 row: the k field of the le8 read from pe8.b goes to v18.a
                // together with the nested instance, which is passed through sz2.v under a fixed
                // key.
                v18.a(
                    ((composer as ey0).l(pe8.b) as le8).k,
                    sz2.v(composer, -630330208, BodyContentLambda(modifier, content, changedFlags, 0)),
                    composer,
                    48
                )
            }
            2 -> {
                if ((changed and 0xb) == 2) {
                    val skipping = composer as ey0
                    if (skipping.C()) {
                        skipping.W()
                        return
                    }
                }
                val rowModifier = androidx.compose.foundation.layout.a.o(
                    androidx.compose.foundation.layout.c.a(baseModifier, oa0.b, oa0.c), modifier
                )
                val arrangement = mq.e
                val rowFlags = changedFlags shr 18 and 0x1c00 or 0x1b0
                val impl = composer as ey0
                impl.c0(693286680)
                val measurePolicy = vq6.a(arrangement, verticalAlignment, composer)
                impl.c0(-1323940314)
                // Here kind 2 differs from kind 0: it reads the density, layout direction and oo8
                // locals and stores them through ix0.d, ix0.g and ix0.h, clearing x and calling
                // t(), instead of storing the local map and key hash.
                val density = impl.l(cz0.e) as Density
                val layoutDirection = impl.l(cz0.k) as q24
                val viewConfiguration = impl.l(cz0.p) as oo8
                val nodeFactory = ix0.b
                val skippableUpdate = androidx.compose.ui.layout.a.n(rowModifier)
                val materializeFlags = (rowFlags shl 3 and 0x70) shl 9 and 0x1c00 or 6
                if (impl.a !is up) {
                    tz2.q0()
                }
                impl.f0()
                if (impl.M) {
                    impl.n(nodeFactory)
                } else {
                    impl.p0()
                }
                impl.x = false
                sz2.Z(composer, measurePolicy, ix0.f)
                sz2.Z(composer, density, ix0.d)
                sz2.Z(composer, layoutDirection, ix0.g)
                sz2.Z(composer, viewConfiguration, ix0.h)
                impl.t()
                a34.G(materializeFlags shr 3 and 0x70, skippableUpdate, tc7(composer), composer, impl, 2058660585)
                content.invoke(rowScope, composer, rowFlags shr 6 and 0x70 or 6)
                impl.u(false)
                eb1.v(impl, true, false, false)
            }
            else -> {
                if ((changed and 0xb) == 2) {
                    val skipping = composer as ey0
                    if (skipping.C()) {
                        skipping.W()
                        return
                    }
                }
                // Mirrors kind 1 with kind 2, oe8.a, the m field of ke8 and u18.a; this branch is
                // taken for every kind other than 0, 1 and 2, negatives included.
                u18.a(
                    ((composer as ey0).l(oe8.a) as ke8).m,
                    sz2.v(composer, -2136309793, BodyContentLambda(modifier, content, changedFlags, 2)),
                    composer,
                    48
                )
            }
        }
    }
}
