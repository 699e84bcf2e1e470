/*
 * Passes each LiveData value to the function; kind is stored but not read.
 */
package app.core

import androidx.lifecycle.Observer

/** A LiveData observer handing each value to the callback. */
class ObserverAdapter<T>(private val callback: (T) -> Unit, val kind: Int) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
