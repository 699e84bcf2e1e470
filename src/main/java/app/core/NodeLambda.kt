/*
 * Kind 0 checks that a node is attached and parented by target; other kinds match target through a
 * NodeMatcher.
 */
package app.core

class NodeLambda(val target: TreeNode, val kind: Int) : LambdaBase(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
         0 ->!(p1 as TreeNode).isDetached()
                        && p1.parentNode() == target
                else ->(p1 as NodeMatcher).matches(target)

        }
    }
}
