/*
 * Casts its argument to pu4 and returns f() cast to Collection.
 */
package app.core

import app.core.pu4

object CollectionGetter : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return (it as pu4).f() as Collection<*>
    }
}
