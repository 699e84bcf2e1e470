/*
 * Function object with three modes. Kind 0 looks up functions by name and kind 1 looks up
 * variables by name in a ScopeProvider's scope, passing the matches through resolveMembers. Other
 * kinds link two LinkedNodes through FormatUtils. Each constructor fixes the types that invoke
 * later casts to, and the second always uses kind 2.
 */
package app.core

class ScopeMemberLookup private constructor(
	val scopeHolder: Any,
	val context: Any,
	val kind: Int
) : Function1<Any?, Any?> {

	constructor(
		scopeHolder: ScopeProvider,
		context: ScopeContext,
		kind: Int) : this(
			scopeHolder as Any, context as Any, kind)
	
	/**
	 * node is stored as scopeHolder, so invoke links node to its argument.
	 */
	constructor(
		context: FormatUtils,
		node: LinkedNode) : this(
			node, context, 2)
	
	private fun lookupMembers(
		name: FlowSource
	): Collection<*> {
		// Both lookups filter with FOR_NON_TRACKED_SCOPE.
		val filter = FlowTransform.FOR_NON_TRACKED_SCOPE
		val provider = scopeHolder as ScopeProvider
		return when (kind) {
			0 -> {
				provider.resolveMembers(
					provider.scope().getFunctions(name, filter),
					name
				)
			}
			else -> {
				provider.resolveMembers(
					provider.scope().getVariables(name, filter),
					name
				)
			}
		}
	}
	override fun invoke(
		p1: Any?
	): Any? =
		if (kind == 1 || kind == 0) {
			lookupMembers(
				p1 as FlowSource
			)
		} else {
			(context as FormatUtils).link(
				scopeHolder as LinkedNode,
				p1 as LinkedNode
			)
			// The result of link is discarded, and the linking mode always returns Unit.
			Unit
		}
}
