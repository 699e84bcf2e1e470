/*
 * Collects owner's state flow into a ChatStateCollector2 wrapping target.
 */
package app.core

private suspend fun StateCollector(owner: StateSource2, target: FlowCollector4) {
    owner.state.toFlow().collect(
        ChatStateCollector2(target, 1)
    )
}
