/*
 * Maps a Lifecycle.State to the event that moves a lifecycle across it, returning null where no
 * such event exists.
 */
package app.core

import androidx.lifecycle.Lifecycle

/**
 * Gives the event that leaves the state going down. For example, RESUMED gives ON_PAUSE, which
 * lands in STARTED. DESTROYED and INITIALIZED give null.
 */
public fun downEventFor(state: Lifecycle.State): Lifecycle.Event? = when (state) {
    Lifecycle.State.CREATED -> Lifecycle.Event.ON_DESTROY
    Lifecycle.State.STARTED -> Lifecycle.Event.ON_STOP
    Lifecycle.State.RESUMED -> Lifecycle.Event.ON_PAUSE
    else -> null
}

/**
 * Gives the event that leaves the state going up. For example, CREATED gives ON_START, which
 * reaches STARTED. RESUMED and DESTROYED give null.
 */
public fun upEventFor(state: Lifecycle.State): Lifecycle.Event? = when (state) {
    Lifecycle.State.INITIALIZED -> Lifecycle.Event.ON_CREATE
    Lifecycle.State.CREATED -> Lifecycle.Event.ON_START
    Lifecycle.State.STARTED -> Lifecycle.Event.ON_RESUME
    else -> null
}

/**
 * Gives the upward event that ends in the state. For example, STARTED gives ON_START. INITIALIZED
 * and DESTROYED give null.
 */
public fun resumeEventFor(state: Lifecycle.State): Lifecycle.Event? = when (state) {
    Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
    Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
    Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
    else -> null
}
