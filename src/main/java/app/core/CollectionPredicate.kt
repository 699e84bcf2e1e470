/*
 * Function object over a fixed collection whose behaviour is chosen by kind. Kinds 0 and 1 test
 * whether the argument is in the collection, and kind 2 narrows a mutable list to elements of the
 * collection. Any other kind tests whether the key of a map entry's View value is present.
 */
package app.core

import android.view.View

class CollectionPredicate(
	val collection: Collection<Any?>,
	val kind: Int
): LambdaBase(1), Function1<Any?, Any?> {
	private fun containsItem(element: Any?): Boolean = 
		when (kind) {
			1 -> collection.contains(element)
			0 -> collection.contains(element)
			else -> collection.contains(element)
		}
	override fun invoke(p1: Any?): Any? = 
		when (kind) {
			1 -> containsItem(p1)
			0 -> containsItem(p1)
			// retainAll returns true only if the list lost at least one element.
			2 -> (p1 as MutableList<Any?>).retainAll(collection)
			else -> collection.contains(ViewKeys.keyOf((p1 as Map.Entry<*, *>).value as View))
		}
}
