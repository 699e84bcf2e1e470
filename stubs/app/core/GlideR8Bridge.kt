// Bridge for Glide members the recovered code names by their R8 names (Glide 4.x, the real package):
// RequestBuilder.e(res) = placeholder(res) (shown while loading and when the load fails),
// RequestBuilder.r(strategy, transformation) = downsample(strategy).transform(transformation),
// xv1.b = DownsampleStrategy.CENTER_INSIDE, qn0 = CircleCrop.
package app.core

import android.graphics.Bitmap
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy

object xv1 {
    @JvmField
    val b: DownsampleStrategy = DownsampleStrategy.CENTER_INSIDE
}

typealias qn0 = CircleCrop

fun <T> RequestBuilder<T>.e(resourceId: Int): RequestBuilder<T> = placeholder(resourceId)

fun <T> RequestBuilder<T>.r(strategy: DownsampleStrategy, transformation: Transformation<Bitmap>): RequestBuilder<T> =
    downsample(strategy).transform(transformation)
