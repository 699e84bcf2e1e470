/*
 * Models a flexible type as a pair of simple bounds, lower and upper. Refining, nullability and
 * attribute changes are applied to both bounds, and a new flexible type is built from the results.
 * The lower bound serves as the delegate.
 */
package app.core

class FlexibleType(lowerBound: AnnotatedSimpleType, upperBound: AnnotatedSimpleType) : FlexibleBase(lowerBound, upperBound), FlexibleTypeMarker {

    override val delegate: AnnotatedSimpleType
        get() = lowerBound

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): FlexibleBase {
        val refinedLower = kotlinTypeRefiner.refine(lowerBound) as AnnotatedSimpleType
        val refinedUpper = kotlinTypeRefiner.refine(upperBound) as AnnotatedSimpleType
        return FlexibleType(refinedLower, refinedUpper)
    }

    override fun isDenotable(): Boolean {
        val lower = lowerBound
        // Denotable only when the lower bound's declaration is a class and both bounds give the
        // same getKeyType().
        return lower.getKeyType().getDeclarationDescriptor() is ClassDescriptor && lower.getKeyType() == upperBound.getKeyType()
    }

    override fun makeNullable(newNullability: Boolean): UnwrappedType {
        return KotlinTypeFactory.flexibleType(lowerBound.withNullabilityImpl(newNullability), upperBound.withNullabilityImpl(newNullability))
    }

    override fun render(renderer: TypeRenderer, options: RendererOptions): String {
        val upper = upperBound
        val lower = lowerBound
        // Debug mode shows the raw range, for example (T..T?); otherwise the renderer chooses the
        // flexible notation.
        if (options.debugMode) {
            return "(" + renderer.renderType(lower) + ".." + renderer.renderType(upper) + ")"
        }
        return renderer.renderFlexibleType(renderer.renderType(lower), renderer.renderType(upper), TypeUtils.builtIns(this))
    }

    override fun replaceAttributes(newAttributes: TypeAttributes) = KotlinTypeFactory.flexibleType(lowerBound.withAttributesImpl(newAttributes), upperBound.withAttributesImpl(newAttributes))

    override fun replaceWithRefined(replacement: KotlinType): UnwrappedType {
        val unwrapped = replacement.unwrap()
        val flexibleTypeFactory = if (unwrapped is FlexibleBase) {
            unwrapped
        } else {
            // A simple replacement becomes a range from itself to its nullable form, so T turns
            // into (T..T?); any other unwrapped kind throws.
            if (unwrapped !is AnnotatedSimpleType) {
                throw NoWhenBranchMatchedException()
            }
            KotlinTypeFactory.flexibleType(unwrapped, unwrapped.withNullabilityImpl(true))
        }
        return StringResources.inheritEnhancement(flexibleTypeFactory, unwrapped)
    }

    override fun toString(): String {
        return "($lowerBound..$upperBound)"
    }
}
