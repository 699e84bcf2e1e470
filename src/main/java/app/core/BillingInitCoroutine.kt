/*
 * Drives billing start-up for a BillingRepository as a coroutine: it asks the owner's api for
 * subscription status, emits the returned list through the owner's scope, and then collects the
 * server repository's purchase events with a PurchaseCollector. invokeSuspend is a state machine
 * keyed by label. Each resume re-enters it with the previous step's result, and throwOnFailure
 * rethrows that result first if it holds a failure.
 */
package app.core

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope

class BillingInitCoroutine(
    @JvmField val owner: BillingRepository,
    completion: CoroutineContinuation?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField
    var label = 0

    override fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation {
        return BillingInitCoroutine(owner, completion)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        (create(p1 as CoroutineScope, p2 as CoroutineContinuation) as BillingInitCoroutine).invokeSuspend(Unit)
        return SuspendState.COROUTINE_SUSPENDED
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        var current = result
        var published = false
        when (label) {
            0 -> {
                CommonUtils.throwOnFailure(current)
                val api = owner.api
                // label is set before the call, so a suspended call resumes at state 1 with the
                // status list as result.
                label = 1
                current = api.getSubscriptionStatus(this)
                if (current === suspended) {
                    return suspended
                }
            }
            // State 1 has no work of its own and falls through to the publishing step with the
            // resumed value.
            1 -> CommonUtils.throwOnFailure(current)
            2 -> {
                CommonUtils.throwOnFailure(current)
                published = true
            }
            3 -> {
                CommonUtils.throwOnFailure(current)
                throw NothingValueException()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // published is true only after resuming at state 2, which skips a second emit of the same
        // list.
        if (!published) {
            val details = current as List<*>
            val msg = "\u521d\u59cb\u5316\u8ba2\u9605\u8be6\u60c5 $details"
            val isLocalChannel = "debug_for_local" == (if (TextUtils.isEmpty("google_play")) "" else "google_play")
            val scope = owner.scope
            label = 2
            scope.emit(details)
        }
        val events = owner.serverRepository.purchaseEvents
        val collector = PurchaseCollector(owner)
        // Collecting purchase events is expected not to finish, so a resume at state 3 throws
        // NothingValueException.
        label = 3
        EventFlow.collect(events, collector, this)
        return suspended
    }
}
