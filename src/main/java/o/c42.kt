/*
 * A context element map that holds no keys; every get throws IllegalStateException.
 */
package o

import app.core.AbstractContextElementMap
import app.core.Key

object c42 : AbstractContextElementMap() {
    override fun containsKey(key: Key): Boolean = false

    override fun get(key: Key): Any? = error("")
}
