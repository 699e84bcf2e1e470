/*
 * Clears the owner's last state and result, then collects a callback flow fed by a size request
 * producer into a collector bound to the owner and scope.
 */
package app.core

suspend fun resolveSizeCoroutine(
    scope: CoroutineScope,
    owner: ImageNode,
    request: ImageRequestBuilder,
) {
    // Reset first, so stale values from an earlier request are gone before new results are
    // collected.
    owner.lastState = null
    owner.lastResult = null

    val size = owner.resolvableGlideSize
    val data = request.requestManager
    val wh = SizeRequestProducer(size, request, data, null)
    // -2 selects the buffered channel capacity
    val transfer = CallbackFlow(wh, EmptyContext.DEFAULT, -2, OverflowStrategy.SUSPEND)
    val collector = SizeResultCollector(owner, scope, request)
    transfer.collect(collector)
}
