/*
 * A value type holding a subscription state, three text labels and a highest-plan flag. Equality,
 * hashing and printing all cover these five fields.
 */
package app.core

class SubscriptionInfo(
        val state: SubscriptionState,
        val title: String,
        val subTitle: String,
        val actionTitle: String,
        val isHighestPlan: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        return other is SubscriptionInfo && state == other.state && title == other.title && subTitle == other.subTitle && actionTitle == other.actionTitle && isHighestPlan == other.isHighestPlan
    }

    override fun hashCode(): Int {
        // The flag hashes as 1 or 0. For example, with all other fields equal, the true and false
        // results differ by exactly 1.
        return (((state.hashCode() * 31 + title.hashCode()) * 31 + subTitle.hashCode()) * 31 + actionTitle.hashCode()) * 31 + (if (isHighestPlan) 1 else 0)
    }

    override fun toString(): String {
        // The printed name is SubsInfo, not SubscriptionInfo.
        return "SubsInfo(state=$state, title=$title, subTitle=$subTitle, actionTitle=$actionTitle, isHighestPlan=$isHighestPlan)"
    }
}
