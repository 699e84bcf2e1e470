package app.core

/** Places the item at the offset read from the node's transition data. */
class LayoutPlacementBlock(
    val node: PlacementNode,
    val measurable: PlaceableItem,
    val constraints: Long,
) : LambdaBase(1), Function1<PlacingScope, Unit> {

    override fun invoke(scope: PlacingScope) {
        // The offset is a packed Long read from the transition value for targetKey; OffsetLambda
        // receives the constraints.
        val offset = node.transitionData
            .valueFor(node.targetKey, OffsetLambda(node, constraints, 1))
            .value.packedValue
        PlacingScope.placeAt(scope, measurable, offset)
    }
}
