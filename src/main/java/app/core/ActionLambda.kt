/*
 * Runs one of several actions over the shared items list, chosen by the integer kind fixed at
 * construction. Kinds 0–3 and 5–7 cast the argument to yt5 and pass each element of items, in
 * order, to a yt5 static helper. Kind 4 calls each stored function with the argument. Kind 8 reads
 * load states from a u6, clears its slots and appends af4 keys to items. Any other kind hands
 * items to CollectUpdates through dzb.y. Because kind 8 appends to items, the same list grows
 * across calls.
 */
package app.core

import kotlin.jvm.internal.Lambda
import app.core.af4
import app.core.dzb
import app.core.r6
import app.core.u6
import app.core.we4
import app.core.yj3
import app.core.yt5
import app.core.ze4
import app.core.zt5

class ActionLambda(val kind: Int, val items: MutableList<Any?>) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0, 1, 2, 3, 5, 6, 7 -> {
                val l = p1 as yt5
                when (kind) {
                    0 -> for (i in 0 until items.size) { val p = items[i] as zt5; yt5.b(p, 0, 0, 0f) }
                    1 -> for (i in 0 until items.size) { yt5.f(l, items[i] as zt5, 0, 0) }
                    2 -> if (items != null) {
                        for (i in 0 until items.size) {
                            val pair = items[i] as Pair<*, *>
                            yt5.d(pair.first as zt5, (pair.second as yj3).a, 0f)
                        }
                    }
                    3 -> for (i in 0 until items.size) { val p = items[i] as zt5; yt5.b(p, 0, 0, 0f) }
                    5 -> for (i in 0 until items.size) { yt5.g(l, items[i] as zt5, 0, 0) }
                    6 -> for (i in 0 until items.size) { yt5.f(l, items[i] as zt5, 0, 0) }
                    else -> { val last = items.lastIndex; if (last >= 0) { var i = 0; while (true) { yt5.f(l, items[i] as zt5, 0, 0); if (i == last) break; i++ } } }
                }
            }
            4 -> for (i in 0 until items.size) (items[i] as Function1<Any?, Any?>)(p1)
            8 -> {
                val state = p1 as u6
                val refresh = state.b(af4.REFRESH)
                val append = state.b(af4.APPEND)
                val prepend = state.b(af4.PREPEND)
                val loadStates = ze4(refresh, prepend, append)
                val refreshUnblocked = loadStates.a is we4
                // Reset every stored slot before re-queuing
                val slots = state.b
                for (i in 0 until slots.size) { slots[i] = null }
                // Example: if loadStates.a and .c are we4 but .b is not, items gains only REFRESH,
                // yet state.a(APPEND) still runs. APPEND or PREPEND is queued only when REFRESH
                // was not.
                if (refreshUnblocked) { items.add(af4.REFRESH); state.c(af4.REFRESH, r6.UNBLOCKED) }
                if (loadStates.c is we4) {
                    if (!refreshUnblocked) items.add(af4.APPEND)
                    state.a(af4.APPEND)
                }
                if (loadStates.b is we4) {
                    if (!refreshUnblocked) items.add(af4.PREPEND)
                    state.a(af4.PREPEND)
                }
            }
            else -> {
                p1 as List<*>
                dzb.y(ChatRoleRepository.scope, null, 0, CollectUpdates(items, null), 3)
            }
        }
    }
}
