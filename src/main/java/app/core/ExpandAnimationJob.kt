/*
 * Drives an expandable state's animations: an offset animation on the step into expansion, then a
 * size animation toward finalTarget. Both go through ScopeRunner.runScoped at default priority on
 * state.animatable, and expandedState is updated between them.
 */
package app.core

suspend fun runExpandAnimation(
    expand: Boolean,
    resetOnExpand: Boolean,
    state: ExpandableState,
    finalTarget: ExpandTarget,
    startIndex: Int,
    targetMinWeight: Boolean,
    targetMinSize: Float,
    duration: Int,
    forceRun: Boolean,
    expandedState: ValueState
) {
    val priority = TaskPriority.Default
    // The offset animation runs only when expand is true, expandedState is still false and
    // resetOnExpand is set.
    if (expand && !(expandedState.value as Boolean) && resetOnExpand) {
        val target = state.targetState.value as ExpandTarget?
        state.prepare()
        val currentOffset = state.getCurrentOffset()
        // Both clauses reduce to a negative current offset, which picks 1f; zero or positive picks
        // 0f.
        val offset = if (currentOffset < 0f && target == null || target != null && currentOffset < 0f) {
            1f
        } else {
            0f
        }
        val targetState = state.targetState.value as ExpandTarget?
        val isExpanded = state.isExpanded()
        val sameOffset = offset == isExpanded
        val animation = TargetAnimation(
            state,
            targetState,
            offset,
            1,
            !sameOffset,
            null
        )
        ScopeRunner.runScoped(PriorityTask(priority, state.animatable, animation, null))
    }
    val isNotExpanded = expandedState
    // expandedState is written after the first runScoped call returns and before the early return,
    // so collapsing only records false.
    isNotExpanded.value = expand
    if (!expand) {
        return
    }
    val initialProgress = state.isExpanded()
    val index = state.getCurrentIndex()
    val animation2 = SizeAnimation(
        state,
        index,
        startIndex,
        targetMinWeight,
        targetMinSize,
        finalTarget,
        initialProgress,
        forceRun,
        false,
        duration,
        null
    )
    ScopeRunner.runScoped(PriorityTask(priority, state.animatable, animation2, null))
}
