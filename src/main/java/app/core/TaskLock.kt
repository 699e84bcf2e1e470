/*
 * Gates a worker thread with a one-use CountDownLatch: lock posts lockListener to the handler and
 * then blocks. unlock opens the gate for good, so every later lock call returns at once.
 */
package app.core

import android.os.Handler
import java.util.concurrent.CountDownLatch

/**
 * Holds a startup chain at its LockableTask until unlock is called. When the chain reaches the
 * lock, lockListener is told on the handler's thread; on unlock every release listener is told.
 */
class TaskLock(private val handler: Handler) {
    @JvmField
    val releaseListeners = ArrayList<ReleaseListener>()

    @JvmField
    var lockListener: LockListener? = null

    private val latch = CountDownLatch(1)

    val isLocked: Boolean
        get() = latch.count > 0

    /** Blocks the calling (worker) thread until unlock. */
    fun lock() {
        if (!isLocked) return
        handler.post { lockListener?.lockUp() }
        latch.await()
    }

    fun unlock() {
        synchronized(this) {
            // Because the check runs under the lock, concurrent unlock calls count down and notify
            // the release listeners only once.
            if (!isLocked) return
            latch.countDown()
        }
        releaseListeners.forEach { it.release() }
    }

    interface LockListener {
        fun lockUp()
    }

    interface ReleaseListener {
        fun release()
    }
}
