/*
 * One function object whose behaviour depends on mode. Mode 1 sets the semantics description, and
 * any mode other than 0 or 1 builds a FlowCollector2 around a saveable value.
 */
package app.core

internal class ModifierLambda(
        private val mode: Int,
        private val payload: Any?,
        private val enabled: Boolean
):Function1<Any?,Any?> {
    override fun invoke(p1:Any?): Any? {
        return when(mode){
            0->{
                p1 as InspectorInfo
                throw NullPointerException()
            }
            1->{
                val scope = p1 as SemanticsScope
                // When enabled is false, the scope is left untouched and Unit is still returned.
                if(enabled) {
                    val description = payload as String
                    val receiver = scope as SemanticsPropertyReceiver

                    receiver[SemanticsKeys.Description] = description
                }
                Unit
            }

            else->{
                val save = p1 as SaveableValue

                // Here payload must be a (SaveableValue) -> Unit, or the cast throws.
                FlowCollector2(enabled, save, payload as ((SaveableValue) -> Unit), false)
            }
        }
    }
}
