/*
 * Builds a BitmapDecoder from the held scope, the request's config, the size and the callback,
 * flags whether a bitmap was supplied, and returns its decode result.
 */
package app.core

import android.graphics.Bitmap

internal class BitmapLoadJob(
    private val scope: DecodeScope,
    private val request: ImageRequest,
    private val size: Size2,
    private val callback: ImageCallback,
    private val bitmap: Bitmap?
) {

    suspend fun load(): Any? {
        val decoder = BitmapDecoder(
            scope,
            request.config,
            0,
            scope,
            size,
            callback,
            bitmap != null
        )
        return decoder.decode(scope)
    }
}
