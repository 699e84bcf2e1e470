/*
 * Resolves the type marker through typeContext, then substitutes it with INVARIANT variance and
 * wraps the result as annotated. The !! throws if asAnnotated returns null.
 */
package app.core

class TypeSubstitutingProvider(
        private val typeContext: TypeContext,
        private val substitutor: TypeSubstitutor
) : Hashing() {
    override fun computeSubstitutedType(state: TypeCheckerState, type: TypeMarker): AnnotatedSimpleType =
            substitutor.safeSubstitute(typeContext.resolveType(type) as KotlinType, Variance.INVARIANT).let { typeContext.asAnnotated(it)!! }
}
