/*
 * Holds a drawable together with its data source, sample size, optional memory and disk cache
 * keys, and sampled and placeholder flags. Equality and hashing cover all seven fields.
 */
package app.core

import android.graphics.drawable.Drawable
import coil.memory.MemoryCache

class DrawableResult(
    override val drawable: Drawable,
    override val dataSource: DataSource,
    val sampleSize: Int,
    val memoryCacheKey: MemoryCache.Key?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholder: Boolean,
) : ImageResult() {

    /**
     * Cache keys are compared with ==, so two null keys count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
            other is DrawableResult &&
            drawable == other.drawable &&
            dataSource == other.dataSource &&
            sampleSize == other.sampleSize &&
            memoryCacheKey == other.memoryCacheKey &&
            diskCacheKey == other.diskCacheKey &&
            isSampled == other.isSampled &&
            isPlaceholder == other.isPlaceholder
    }

    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + sampleSize.hashCode()
        // A null cache key adds 0, which matches equals treating two null keys as equal. Hashes
        // therefore stay consistent with equality.
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholder.hashCode()
        return result
    }
}
