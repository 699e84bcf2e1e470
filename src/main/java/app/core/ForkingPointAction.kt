/*
 * Evaluates a ForkBranch for each block against a ForkPoint, stopping evaluation once one branch
 * yields true.
 */
package app.core

class ForkingPointAction(
	val blocks: ArrayList<CheckItem>,
	val context: CheckerState,
	val identity: CheckerContext,
	val item: CheckItem
) : LambdaBase(1), Function1<Any?, Unit> {
	override fun invoke(p1: Any?) {
		val forkPoint = p1 as ForkPoint
		for (block in blocks) {
			val action = ForkBranch(
				context,
				identity,
				block,
				item
			)
			// After result turns true, later branches are still constructed but never invoked, so
			// the loop acts as a short-circuit OR over blocks.
			if (!forkPoint.result) {
				forkPoint.result = action.invoke() as Boolean
			}
		}
	}
}
