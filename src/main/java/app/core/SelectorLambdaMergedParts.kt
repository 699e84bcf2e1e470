/*
 * Maps one argument to a result chosen by a fixed integer kind: navigation lookups, view-tree tag
 * reads, paging accessor updates, database property reads and colour picks. invoke casts the
 * argument to the type its kind expects, and an argument of another type throws. Some kinds pass
 * the argument to helper methods (getParentView, getOrderBy, applyRefreshLoad, readColor), which
 * switch on kind a second time. The companion keeps one shared instance for each named kind.
 */
package app.core

import android.view.View
import com.tordevio.almetra.R
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Lambda

// Several single-argument lambdas share this class; kind selects which one runs.
class SelectorLambda(val kind: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(destination: Any?): Any? {
        return when (kind) {
            0 -> (destination as NavDestination).let {
                // Destinations that are not graphs yield null.
                if (it is NavGraph) it.findNode(it.startDestinationId, true) else null
            }
            // Kinds 1 and 17 behave the same; each returns the parent only when it is a View,
            // otherwise null.
            1 -> getParentView(destination as View)
            2 -> {
                val navControllerView = destination as View
                val viewNavController = navControllerView.getTag(R.id.nav_controller_view_tag)
                // The tag may hold the controller directly or through a WeakReference; a cleared
                // reference yields null.
                if (viewNavController is WeakReference<*>) {
                    // A WeakReference to something other than a NavController throws
                    // ClassCastException here. The direct path below yields null for the same
                    // case.
                    viewNavController.get() as NavController?
                } else {
                    // A missing tag or a value of any other type yields null.
                    viewNavController as? NavController
                }
            }
            // Kind 3 changes the builder in place and returns Unit, so it is used only for that
            // change. Kind 6 likewise runs the action and drops its result.
            3 -> {
                (destination as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            4 -> (destination as NavBackStackEntry).arguments
            // Kind 5 ignores its argument and builds a new SavedStateHandlesVM on every call.
            5 -> SavedStateHandlesVM()
            6 -> {
                (destination as Function0<*>).invoke()
                Unit
            }
            7 -> applyRefreshLoad(destination as AccessorState)
            // Kinds 7 and 8 share a method that branches on kind again.
            8 -> applyRefreshLoad(destination as AccessorState)
            9 -> {
                val accessorState = destination as AccessorState
                // First pending non-refresh request whose load type is not blocked
                val request = accessorState.pendingRequests.firstOrNull {
                    // REFRESH requests are skipped here even when unblocked, because kind 10 reads
                    // them. For example, pending [REFRESH, APPEND] with APPEND unblocked gives
                    // (APPEND, that request's pagingState). blockStates is indexed by the load
                    // type's ordinal.
                    it.loadType != LoadType.REFRESH &&
                        accessorState.blockStates[it.loadType.ordinal] == BlockState.UNBLOCKED
                }
                // This is null when every non-refresh request is blocked or none is pending.
                request?.let { Pair(it.loadType, it.pagingState) }
            }
            10 -> {
                val accessorState = destination as AccessorState
                // This is the paging state of the first pending refresh request, or null if there
                // is none.
                accessorState.pendingRequests.firstOrNull { it.loadType == LoadType.REFRESH }?.pagingState
            }
            // Kinds 11 to 13 each read one property of a DbEntity. Kinds 15 and 16 return whatever
            // the ColumnSet's execute call returns.
            11 -> with(destination as DbEntity) {
                attachedDbs
            }
            12 -> with(destination as DbEntity) {
                isWriteAheadLoggingEnabled
            }
            13 -> with(destination as DbEntity) {
                isDatabaseIntegrityOk
            }
            // This always yields null, whatever the argument.
            14 -> null
            15 -> with(destination as ColumnSet) {
                executeUpdateDelete()
            }
            16 -> with(destination as ColumnSet) {
                executeInsert()
            }
            17 -> getParentView(destination as View)
            18 -> {
                (destination as View).getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
            }
            // Kind 19 only casts, so an argument of another type throws instead of yielding null.
            19 -> destination as StateOwner
            20 -> Unit
            22 -> with(destination as ChatMessage) {
                content
            }
            23 -> getOrderBy(destination as RoleWithExtra)
            24 -> getOrderBy(destination as RoleWithExtra)
            else -> {
                // Every kind not listed above, 25 to 29 included, reads a colour through
                // readColor.
                val coreContainerStyleWithCoreExpend = destination as ColorProvider
                // readColor's Long is wrapped in a ColorValue. For example, kind 26 calls
                // provider.secondary().
                ColorValue(readColor(coreContainerStyleWithCoreExpend))
            }
        }
    }

    fun getParentView(destinationView: View): View? =
        when (kind) {
            1 -> destinationView
            else -> destinationView
        }.parent as? View

    /**
     * Kind 23 reads extraOrderBy; 24 and any other kind read orderBy.
     */
    fun getOrderBy(roleWithExtra: RoleWithExtra): Int? = when (kind) {
        23 -> roleWithExtra.entity.extraOrderBy
        else -> roleWithExtra.entity.orderBy
    }

    fun applyRefreshLoad(accessorState: AccessorState) {
        when (kind) {
            // Kind 7 only allows refresh; kind 8 blocks append and prepend until a refresh
            // happens.
            7 -> accessorState.refreshAllowed = true
            else -> {
                // Both directions get REQUIRES_REFRESH, and refreshAllowed is left as it was.
                accessorState.setBlockState(LoadType.APPEND, BlockState.REQUIRES_REFRESH)
                accessorState.setBlockState(LoadType.PREPEND, BlockState.REQUIRES_REFRESH)
            }
        }
    }

    /**
     * Kinds 25 to 28 map in order to primary, secondary, tertiary and surface. Kind 29 and every
     * other kind fall back to background.
     */
    fun readColor(provider: ColorProvider): Long {
        return when (kind) {
            25 -> provider.primary()
            26 -> provider.secondary()
            27 -> provider.tertiary()
            28 -> provider.surface()
            else -> provider.background()
        }
    }

    /**
     * Each instance's only state is its fixed kind, so a single shared instance per kind is
     * enough.
     */
    companion object Instances {
        @JvmField val startNodeOf = SelectorLambda(0)
        @JvmField val parentView = SelectorLambda(1)
        @JvmField val navControllerOf = SelectorLambda(2)
        @JvmField val launchSingleTop = SelectorLambda(3)
        @JvmField val entryArguments = SelectorLambda(4)
        @JvmField val savedStateHandlesFactory = SelectorLambda(5)
        @JvmField val invokeAction = SelectorLambda(6)
        @JvmField val parentOfView = SelectorLambda(17)
        @JvmField val savedStateRegistryOwnerOf = SelectorLambda(18)
        @JvmField val asStateOwner = SelectorLambda(19)
        @JvmField val emptyLayout = SelectorLambda(20)
        @JvmField val messageContent = SelectorLambda(22)
        @JvmField val extraOrderBy = SelectorLambda(23)
        @JvmField val orderBy = SelectorLambda(24)
        @JvmField val primaryColor = SelectorLambda(25)
        @JvmField val secondaryColor = SelectorLambda(26)
        @JvmField val tertiaryColor = SelectorLambda(27)
        @JvmField val surfaceColor = SelectorLambda(28)
        @JvmField val backgroundColor = SelectorLambda(29)
    }
}
