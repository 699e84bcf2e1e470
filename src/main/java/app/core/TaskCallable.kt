/*
 * A Callable whose kind picks one of six jobs, and first and second are cast to the types that job
 * needs. Kinds 0 to 2 load a Lottie composition from an asset, a JSON string or a stream. Kind 3
 * runs another Callable and stores its result. Kind 4 saves fetch settings to preferences, and any
 * other kind writes metadata to a file. Arguments of the wrong type raise ClassCastException.
 */
package app.core

import com.airbnb.lottie.LottieAnimationView
import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

class TaskCallable(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : Callable<Any?> {

    override fun call(): Any? = when (kind) {
        0 -> {
            val ref = first as LottieAnimationView
            val assetName = second as String
            // When h0 is set, the composition is cached under "asset_" plus the asset name, so for
            // "a.json" the key is "asset_a.json". Otherwise no cache key is passed.
            if (ref.h0) {
                val ctx = ref.context
                CompositionFactory.loadFromAsset(ctx, assetName, "asset_$assetName")
            } else {
                CompositionFactory.loadFromAsset(ref.context, assetName, null)
            }
        }
        1 -> {
            val cacheKey = first as String
            val content = second as String
            // The string is encoded with the platform default charset before it is parsed as JSON.
            val source = IoStreams.buffer(
                IoStreams.streamSource(ByteArrayInputStream(content.toByteArray(Charset.defaultCharset())))
            )
            val reader = JsonInput(source)
            CompositionFactory.loadFromJsonReader(reader, cacheKey, true)
        }
        2 -> CompositionFactory.loadFromStream(first as InputStream, second as String)
        3 -> {
            val holder = first as Holder
            val job = second as Callable<*>
            // The latch is counted down in finally, so waiting threads are released even if the
            // job throws. The exception still reaches the caller and payload is left unset.
            try {
                holder.payload = job.call()
            } finally {
                (holder.aux as CountDownLatch?)?.countDown()
            }
            null
        }
        4 -> {
            val config = first as RemoteSettingsManager
            val settings = second as FetchSettings
            val store = config.metadataStore
            // commit writes both values synchronously while store.lock is held, so concurrent
            // writers cannot mix their values.
            synchronized(store.lock) {
                store.preferences.edit()
                    .putLong("fetch_timeout_in_seconds", settings.fetchTimeoutSeconds)
                    .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
                    .commit()
            }
            null
        }
        else -> {
            val cache = first as MetadataWriter
            val metadata = second as StoredMetadata
            val storage = cache.storage
            synchronized(storage) {
                var fos: FileOutputStream? = null
                try {
                    // Mode 0 is Context.MODE_PRIVATE, which replaces the file's contents, and the
                    // metadata's string form is written as UTF-8 under the storage lock.
                    fos = storage.context.openFileOutput(storage.fileName, 0)
                    fos.write(metadata.toString().toByteArray(StandardCharsets.UTF_8))
                } finally {
                    fos?.close()
                }
            }
            null
        }
    }
}
