/*
 * Collects the owner's flow into this source inside coroutineScope, returning only after
 * collection and its child coroutines finish.
 */
package app.core

import kotlinx.coroutines.coroutineScope

internal suspend fun <V> StateSource2<V>.collectSource(owner: FlowSource<out V>) {
    coroutineScope {
        owner.toFlow().collect(SourceCollector(this@collectSource, this))
    }
}
