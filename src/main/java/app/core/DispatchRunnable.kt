/*
 * Runs one of many small actions, chosen by the integer kind, on the object held in target, so one
 * Runnable class can carry each of them. Most kinds cast target to the type their action needs and
 * make a single call. The longer kinds trim a cache directory to its size and count limits, count
 * down a shared counter, release a session reference once, and tear down a view's surfaces. A
 * target whose type does not match its kind fails with a ClassCastException.
 */
package app.core

import android.os.HandlerThread
import android.view.View
import com.facebook.login.DeviceAuthDialog
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.material.bottomappbar.BottomAppBar
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.NexusWrapper
import io.intercom.android.sdk.blocks.views.VideoPreviewView
import java.util.PriorityQueue
import java.util.concurrent.CopyOnWriteArrayList

class DispatchRunnable(
    val kind: Int,
    val target: Any
) : Runnable {
    /**
     * Kinds not listed, 18 among them, reach the last branch and cast target to VideoPreviewView.
     */
    override fun run() {
        when (kind) {
            0 -> {
                TaskRunner.runPending(target as TaskRunner)
            }
            1 -> {
                val request = target as BooleanCheckRequest
                val result = BooleanChecker.check(request.input)
                // The check runs on this thread, and its result goes straight to the request's
                // callback.
                request.callback.onResult(result)
            }
            2 -> {
                target as ScheduledTask
            }
            3 -> {
                val cache = target as ImageCache
                val condition = cache.condition
                val lock = cache.lock
                lock.lock()
                try {
                    // The flag is cleared under the lock before any file work, so a request
                    // arriving while this trim runs sees no trim pending.
                    cache.isTrimPending = false
                } finally {
                    lock.unlock()
                }
                // Any throwable is caught and held, so the waiters below are signalled on both
                // success and failure before it is rethrown.
                val failure: Throwable? = try {
                    val tag = ImageCache.TAG
                    LogManager.log(LogCategory.CACHE, tag, "trim started")
                    val queue = PriorityQueue<CacheFileEntry>()
                    // listFiles gives null if the directory cannot be listed, and then both totals
                    // stay zero.
                    val files = cache.directory.listFiles(XmlUtils.cacheFileFilter)
                    var totalSize = 0L
                    var fileCount = 0L
                    if (files != null) {
                        for (file in files) {
                            val entry = CacheFileEntry(file)
                            queue.add(entry)
                            LogManager.log(LogCategory.CACHE, tag, "  trim considering time=${entry.time} name=${entry.file.name}")
                            totalSize += file.length()
                            fileCount++
                        }
                    }
                    // Remove the queue's head files until both the size and count limits are met
                    while (totalSize > cache.limits.maxByteCount || fileCount > cache.limits.maxFileCount) {
                        // Example: with limits of 100 bytes and 2 files, and files of 60, 50 and
                        // 40 bytes, the totals are 150 bytes and 3 files, so the head is removed.
                        // If the head was the 60-byte file, 90 bytes and 2 files remain and the
                        // loop stops.
                        val file = queue.remove().file
                        LogManager.log(LogCategory.CACHE, tag, "${file.name}  trim removing ")
                        // The length is read before delete, because a deleted file reports a
                        // length of 0.
                        totalSize -= file.length()
                        fileCount--
                        file.delete()
                    }
                    null
                } catch (error: Throwable) {
                    error
                }
                lock.lock()
                try {
                    condition.signalAll()
                } finally {
                    lock.unlock()
                }
                if (failure != null) {
                    throw failure
                }
            }
            4 -> {
                (target as DeviceAuthDialog).n()
            }
            5 -> {
                val button = target as com.facebook.login.widget.a
                // The call is skipped while CrashShield blocks this class, and anything it throws
                // goes to CrashShield instead of propagating.
                if (!CrashShield.isBlocked(com.facebook.login.widget.a::class.java)) {
                    try {
                        button.b()
                    } catch (th: Throwable) {
                        CrashShield.handleThrowable(com.facebook.login.widget.a::class.java, th)
                    }
                }
            }
            6 -> {
                val client = target as WorkerClient
                // The work is not done on this thread: the client is wrapped as kind 12 of
                // SwitchRunnable and handed to the client's executor.
                val task = SwitchRunnable(12, client)
                (client.executor as TaskExecutor).submit(task)
            }
            7 -> {
                Validation.validate(target)
                throw NullPointerException()
            }
            8 -> {
                val collector = target as EventCollector
                val eventTime = collector.createEventTime()
                collector.sendEvent(eventTime, 1028, EventInvoker(eventTime, 3))
                collector.listeners.release()
            }
            9 -> {
                val reference = target as SessionReference
                // isReleased makes repeat runs do nothing. A null handle skips only the release
                // call, and the reference is still removed and marked.
                if (!reference.isReleased) {
                    reference.handle?.release(reference.owner)
                    reference.manager.references.remove(reference)
                    reference.isReleased = true
                }
            }
            10 -> {
                (target as com.google.android.exoplayer2.drm.a).d(null)
            }
            11 -> {
                val counter = target as PendingCounter
                synchronized(counter.lock) {
                    if (!counter.isDone) {
                        // Once the counter is done, runs change nothing. Example: remaining 1
                        // becomes 0 and completes, while remaining 0 becomes -1 and fails with
                        // IllegalStateException.
                        val remaining = --counter.remaining
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                counter.fail(IllegalStateException())
                            } else {
                                counter.complete()
                            }
                        }
                    }
                }
            }
            12 -> {
                (target as HandlerThread).quit()
            }
            13 -> {
                (target as RefreshableView).refresh()
            }
            14 -> {
                (target as DefaultTimeBar).d(false)
            }
            15 -> {
                (target as StyledPlayerControlView).o()
            }
            16 -> {
                val view = target as SphericalGLSurfaceView
                val surface = view.f0
                // Listener players get a null surface only when f0 is set. Both fields are then
                // nulled, so a repeat run releases nothing.
                if (surface != null) {
                    for (listener in view.d as CopyOnWriteArrayList<VideoSurfaceListener>) {
                        listener.player.setSurface(null)
                    }
                }
                view.e0?.release()
                surface?.release()
                view.e0 = null
                view.f0 = null
            }
            17 -> {
                BottomAppBar.y(target as View)
            }
            19 -> {
                (target as StateController).update(false)
            }
            20 -> {
                Intercom.a(target as Intercom)
            }
            21 -> {
                NexusWrapper.b(target as NexusWrapper)
            }
            22 -> {
                (target as IntercomStatusCallback).onSuccess()
            }
            else -> {
                VideoPreviewView.a(target as VideoPreviewView)
            }
        }
    }
}
