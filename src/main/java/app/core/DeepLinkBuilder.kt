/*
 * Packs several unrelated builders and holders into one class that keeps all its state in five
 * untyped fields. What those fields mean depends on which constructor filled them. The deep-link
 * path runs from the NavController constructor through createTaskStack, which looks up each
 * destination with findDestination and returns a TaskStack of intents. The event, frame and
 * account builders cast the fields to value types. update guards two state maps with a lock, and
 * markChanged counts entries across three sets.
 */
package app.core

import android.accounts.Account
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope

/**
 * Each method casts the fields to the types it expects, so calling a method on an instance built
 * by an unrelated constructor fails with a ClassCastException.
 */
class DeepLinkBuilder {

    /**
     * Holds a timestamp, a Context, Components, a StateMap or a listener, depending on the
     * constructor used.
     */
    @JvmField
    var context : Any? = null

    @JvmField
    var intent : Any? = null

    @JvmField
    var graph : Any? = null

    /**
     * Holds a destination list, a lock, a set or a job, depending on the constructor used.
     */
    @JvmField
    var destinations : Any? = null

    @JvmField
    var callback : Any? = null

    // Copies every field of an existing event.
    constructor(event : EventData) {
        this.context = event.timestamp
        this.intent = event.type
        this.graph = event.app
        this.destinations = event.device
        this.callback = event.log
    }

    /**
     * Appends the name of each null required field, so null context and graph give "Missing
     * required properties: timestamp app". The log field (callback) may stay null.
     */
    fun buildEvent() : EventData {
        var missing = ""

        if (context == null) {
            missing += " timestamp"
        }
        if (intent == null) {
            missing += " type"
        }
        if (graph == null) {
            missing += " app"
        }
        if (destinations == null) {
            missing += " device"
        }

        return when(missing.isNotEmpty()) {
            true -> throw IllegalStateException("Missing required properties:$missing")
            else -> EventData(
                context as Long?,
                intent as String?,
                graph as EventApp?,
                destinations as EventDevice?,
                callback as EventLog?
            )
        }
    }

    /**
     * Only type, frames and overflowCount are required, so intent and destinations may be null in
     * the result.
     */
    fun buildFrames() : Frames {

        var missing = ""

        if (context == null) {
            missing += " type"
        }
        if (graph == null) {
            missing += " frames"
        }
        if (callback == null) {
            missing += " overflowCount"
        }

        return when(missing.isNotEmpty()) {
            true -> throw IllegalStateException("Missing required properties:$missing")
            else -> Frames(
                context as String?,
                intent as String?,
                graph as FrameList?,
                destinations as ExceptionCause?,
                callback as Int?
            )
        }
    }

    /**
     * graph is not checked, so the resulting Frame can carry a null value in that position.
     */
    fun buildFrame() : Frame {
        var missing = ""

        if (context == null) {
            missing += " pc"
        }
        if (intent == null) {
            missing += " symbol"
        }
        if (destinations == null) {
            missing += " offset"
        }
        if (callback == null) {
            missing += " importance"
        }

        return when(missing.isNotEmpty()) {
            true -> throw IllegalStateException("Missing required properties:$missing")
            else -> Frame(
                context as Long?,
                intent as String?,
                graph as String?,
                destinations as Long?,
                callback as Int?
            )
        }
    }

    /**
     * Does no validation, so any argument may be null.
     */
    fun buildAccountInfo() : AccountInfo {
        return AccountInfo(
            context as Account?,
            intent as ScopeSet?,
            graph as String?,
            destinations as String?,
            callback as Tokens?
        )
    }

    /**
     * An Activity context targets its own class. Any other context uses the package launch intent,
     * or an empty Intent when none exists. destinations starts as an empty list.
     */
    constructor(navController : NavController) {
        val context = navController.context
        this.context = context
        val intent = if (context is Activity) {
            Intent(context, context.javaClass)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
        }
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(268468224)
        this.intent = intent
        this.destinations = ArrayList<DeepLinkDestination>()
        this.graph = navController.graph
    }

    @Suppress("UNCHECKED_CAST")
    fun createTaskStack() : TaskStack {
        // Both checks throw IllegalStateException before any lookup when the graph or the
        // destination list is missing.
        checkNotNull(graph) {
            "You must call setGraph() before constructing the deep link"
        }
        check((destinations as List<*>).isNotEmpty()) {
            "You must call setDestination() or addDestination() before constructing the deep link"
        }

        // The previous resolved node is passed to buildDeepLinkIds, so each destination's ids are
        // computed relative to the one before it.
        var parent: NavDestination? = null

        val destinationIds = ArrayList<Int>()
        val arguments = ArrayList<Bundle?>()

        for (destinationArg in destinations as List<DeepLinkDestination>) {
            val destinationId = destinationArg.destinationId

            val node = findDestination(destinationId)

            // An id absent from the graph throws IllegalArgumentException, naming the destination
            // by its display name.
            requireNotNull(node) {

                val destination = NavDisplayNames.getDisplayName(
                    destinationId,
                    context as Context
                )

                "Navigation destination $destination cannot be found in the navigation graph $graph"
            }

            val intentIds = node.buildDeepLinkIds(parent)

            // Every id gets the same arguments Bundle, so the two lists stay aligned by index. A
            // node yielding three ids adds its Bundle three times.
            for (id in intentIds) {
                destinationIds.add(id)
                arguments.add(destinationArg.arguments)
            }

            parent = node
        }

        val intent = this.intent as Intent

        val intentIds = destinationIds.toIntArray()
        intent.putExtra(
            "android-support-nav:controller:deepLinkIds",
            intentIds
        )
        intent.putParcelableArrayListExtra (
            "android-support-nav:controller:deepLinkArgs",
            arguments
        )

        val result = TaskStack(context as Context)

        // The copy is made after the extras are set, so it carries both deep-link extras.
        val parentIntent = Intent(intent)

        // Without an explicit component, the intent is resolved through the package manager. If
        // nothing resolves, no parent stack is added.
        var componentName = parentIntent.component
        if (componentName == null) {
            componentName = parentIntent.resolveActivity(result.context.packageManager)
        }
        if (componentName != null) {
            result.addParentStack(componentName)
        }

        val intents = result.intents
        intents.add(parentIntent)

        val size = intents.size

        // Every intent in the stack, including any parents that addParentStack added, gets the
        // original intent under the deepLinkIntent key.
        for (index in 0 until size) {
            intents[index]?.putExtra(
                "android-support-nav:controller:deepLinkIntent",
                intent
            )
        }

        return result
    }

    // Breadth-first search of the graph for the destination with the given id.
    fun findDestination(id: Int): NavDestination? {
        // The root is checked first and the graph is asserted non-null, so a null graph throws.
        // The first match in breadth-first order wins, so with duplicate ids the shallower node is
        // returned.
        val deque = ArrayDeque<NavDestination>()

        deque.addLast((graph as NavGraph?)!!)

        while (deque.isNotEmpty()) {
            val node = deque.removeFirst()
            if (node.id == id) {
                return node
            }
            if (node is NavGraph) {
                val iterator = NavGraphIterator(node)
                while (iterator.hasNext()) {
                    deque.addLast(iterator.next() as NavDestination)
                }
            }
        }
        return null
    }

    /**
     * graph and destinations both hold the same qualifiers object. callback is a LazyResolver that
     * keeps a reference to this instance.
     */
    constructor(
        components : Components,
        typeParameterResolver : TypeParameterResolver,
        delegateForDefaultTypeQualifiers : DefaultQualifiers
    ) {
        this.context = components
        this.intent = typeParameterResolver
        this.graph = delegateForDefaultTypeQualifiers
        this.destinations = delegateForDefaultTypeQualifiers
        this.callback = LazyResolver(this, typeParameterResolver)
    }

    fun getModule() : ModuleDescriptor {
        return (context as Components).module
    }

    fun getStorage() : Storage {
        return (context as Components).storage
    }

    /**
     * Works only on instances whose destinations field holds a ReentrantLock, as set by the
     * StateOwner constructor.
     */
    fun update(
        snapshot : StateSnapshot?,
        block : (StateMap, StateMap) -> Unit
    ) {
        val lock: Lock = destinations as ReentrantLock
        lock.lock()
        try {
            // A null snapshot keeps the current graph. The block always runs, with both state
            // maps, while the lock is held.
            if (snapshot != null) {
                this.graph = snapshot
            }
            block(
                context as StateMap,
                intent as StateMap
            )
        } finally {
            // Unlocking in finally releases the lock even when the block throws.
            lock.unlock()
        }
    }

    // Notifies the listener only when the first pending change is recorded.
    @Suppress("UNCHECKED_CAST")
    fun markChanged(
        changes : MutableSet<Any?>,
        item : Any?
    ) {
        // add returns false for an item already present, so a duplicate never triggers the
        // listener.
        if (changes.add(item)) {
            // Sums the sizes of the three sets. If all are empty and the add goes into one of
            // them, the sum is 1 and the listener runs. A second add makes it 2 and skips the
            // call.
            val m = (intent as Set<*>).size + (graph as Set<*>).size + (destinations as Set<*>).size
            if (m == 1) {
                (context as (Function0<*>) -> Any?).invoke(
                    callback as Function0<*>
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun verifyAllDestinations() {
        for (destinationArg in destinations as List<DeepLinkDestination>) {
            val destinationId = destinationArg.destinationId

            requireNotNull(findDestination(destinationId)) {

                val destination = NavDisplayNames.getDisplayName(
                    destinationId,
                    context as Context
                )

                "Navigation destination $destination cannot be found in the navigation graph $graph"
            }
        }
    }

    /**
     * Any other variant leaves all five fields null.
     */
    constructor(variant : Int) {
        if (variant == 8) {
            this.callback = Tokens.DEFAULT
        }
    }

    constructor(
        session : Session,
        route : Route,
        componentName : ComponentName
    ) {
        // context gets a fresh plain object, and callback is explicitly null.
        this.context = Any()
        this.intent = session
        this.graph = route
        this.destinations = componentName
        this.callback = null
    }

    constructor(
        root : RootPart,
        first : ChildPart,
        second : ChildPart,
        third : ChildPart,
        fourth : ChildPart
    ) {
        // Stores the root and the four child parts in argument order.
        this.context = root
        this.intent = first
        this.graph = second
        this.destinations = third
        this.callback = fourth
    }

    constructor(
        src : SourceFlow,
        scope : CoroutineScope
    ) {
        // intent holds the channel, and graph holds a flow source that reads it with a send block.
        this.context = SharedState()
        val channel = ChannelFactory.create(1, Int.MAX_VALUE, OverflowPolicy.SUSPEND)
        this.intent = channel
        val sendBlock = SendBlock(this, null)
        this.graph = ChannelFlowSource(channel, sendBlock)
        // The completion handler is registered before the job is stored in destinations. callback
        // holds a flow built from FlowBlock.
        val job = CoroutineLauncher.launch(scope, null, 2, CollectBlock(src, this, null), 1)
        job.invokeOnCompletion(SwitchLambda(11, this))
        this.destinations = job
        val flowBlock = FlowBlock(this, null)
        this.callback = BlockFlow(flowBlock)
    }

    /**
     * Sets up the two StateMaps and the lock that update needs. graph stays null until a snapshot
     * is passed to update.
     */
    constructor(owner : StateOwner) {
        this.callback = owner
        this.context = StateMap()
        this.intent = StateMap()
        this.destinations = ReentrantLock()
    }

    /**
     * The three empty insertion-ordered sets are the ones markChanged counts. The listener is
     * stored in context and is invoked with callback.
     */
    constructor(
        onRequestApplyChangesListener: OnRequestApplyChangesListener
    ) {
        this.context = onRequestApplyChangesListener
        this.intent = LinkedHashSet<Any?>()
        this.graph = LinkedHashSet<Any?>()
        this.destinations = LinkedHashSet<Any?>()
        this.callback = SwitchCallback(13, this)
    }

}
