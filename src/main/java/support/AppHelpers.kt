/*
 * Static entry points that Java-style callers can use: analytics reporting, packing a chat role
 * into fragment arguments, opening the paywall from any context, and thin wrappers over coroutine
 * launching and lifecycle scopes. The helpers keep no state of their own, and each call works only
 * on its arguments.
 */
package support

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tordevio.almetra.ui.sub.PremiumActivity
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import android.view.View
import app.core.TrackEvent
import com.tordevio.almetra.api.model.ChatRole
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object AppHelpers {
    /** Reports [event] with the page it came [from]. */
    @JvmStatic
    fun trackEvent(event: String, from: String) {
        // A fresh TrackEvent is made for each call, and the event name is set before track() sends
        // it.
        TrackEvent().apply {
            eventName = event
            put(from, "from")
        }.track()
    }

    /** The role in the argument form ChatFragment.parseArguments reads. */
    @JvmStatic
    fun chatRoleToBundle(role: ChatRole): Bundle = Bundle().apply {
        // Every ChatRole field goes under its own ChatRole key, so whatever reads the bundle must
        // use the same keys.
        putInt(ChatRole.KEY_ID, role.roleId)
        putString(ChatRole.KEY_ROLE, role.role)
        putString(ChatRole.KEY_TYPE, role.type)
        putString(ChatRole.KEY_ICON, role.icon)
        putString(ChatRole.KEY_QUESTION_TEMPLATE, role.questionTemplate)
        putString(ChatRole.KEY_GREETING, role.greeting)
        putInt(ChatRole.KEY_EXTRA_TYPE, role.extraType)
    }

    /** Opens the premium paywall (PremiumActivity.start from an activity) for the page [from]. */
    @JvmStatic
    fun startPaywall(context: Context, from: String) {
        // An activity context is handed to PremiumActivity.start, and the rest of the method is
        // skipped.
        if (context is Activity) return PremiumActivity.start(context, from)
        val intent = Intent(context, PremiumActivity::class.java)
            .putExtra("from", from)
            .putExtra("is_pro", false)
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
        // not an activity; without it the call throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** A suspend step the chat screen launches in a scope. */
interface ScopeTask {
    suspend fun run(scope: CoroutineScope)
}

object CoroutineBuilders {
    /** The compiled form of `scope.launch(context) { task }`: start 0 is DEFAULT, mask 3 leaves context and start defaulted. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Int, task: ScopeTask, mask: Int): Job =
        app.core.CoroutineUtils.launchTask(scope, context ?: EmptyCoroutineContext, start, { task.run(this) }, mask)
}

object LifecycleViewHelpers {
    @JvmStatic
    fun viewModelScope(model: ViewModel): CoroutineScope = model.viewModelScope

    @JvmStatic
    fun lifecycleScope(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

    /**
     * Returns null when no view under root has the id.
     */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = root.findViewById(id)
}
