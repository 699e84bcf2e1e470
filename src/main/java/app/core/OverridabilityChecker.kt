/*
 * Decides overridability between two members that share a name, using AppUtils.isNullCallable.
 * Both null callable gives OVERRIDABLE, and exactly one gives INCOMPATIBLE. Unnamed members,
 * differing names or neither null callable give UNKNOWN, leaving the decision to other conditions.
 */
package app.core

class OverridabilityChecker : OverridabilityCondition {

    override fun getOverridability(superDescriptor: MemberDescriptor, subDescriptor: MemberDescriptor, owner: OwnerDescriptor): OverridabilityResult {
        if (subDescriptor !is NamedDescriptor || superDescriptor !is NamedDescriptor) {
            return OverridabilityResult.UNKNOWN
        }
        if (subDescriptor.name != superDescriptor.name) {
            return OverridabilityResult.UNKNOWN
        }
        return if (AppUtils.isNullCallable(subDescriptor) && AppUtils.isNullCallable(superDescriptor)) {
            OverridabilityResult.OVERRIDABLE
        } else if (AppUtils.isNullCallable(subDescriptor) || AppUtils.isNullCallable(superDescriptor)) {
            OverridabilityResult.INCOMPATIBLE
        } else {
            OverridabilityResult.UNKNOWN
        }
    }

    override fun getOverrideDirection(): OverrideDirection = OverrideDirection.BOTH
}
