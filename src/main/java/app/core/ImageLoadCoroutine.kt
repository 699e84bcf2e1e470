package app.core

import coil.target.ImageViewTarget
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the load on the main dispatcher, resets the view's request handle for
 * image-view targets and waits for the result.
 */
suspend fun CoroutineScope.loadImage(imageLoader: ImageLoaderImpl, request: LoadRequest): Any? {
    val deferred = AsyncBuilders.async(
        this,
        (MainThreadDispatchers.main as MainLoopDispatcher).immediate,
        ImageLoadTask(imageLoader, request, null),
        2,
    )

    val target = request.target
    if (target is ImageViewTarget) {
        val imageViewRef = target.e
        ViewDisposer.forView(imageViewRef).dispose()
    }

    // Suspends until the load finishes; an exception from the load is rethrown here.
    return deferred.await()
}
