/*
 * Keeps chat flags and per-day counters in the preference store, and wraps the steps run around a
 * send as CoroutineTask objects. ChatSettings holds the keys and thin wrappers over
 * PreferenceStore. DailyCounter adds a date suffix to each key, so every day's count starts from
 * zero. The tasks count a query, set the auto-paywall flag, use up a free chat or open the
 * paywall, and each is launched or awaited through CoroutineHelper.
 */
package app.core

import androidx.datastore.preferences.core.Preferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.tordevio.almetra.ui.viewmodel.ChatViewModel

/** The chat screen's settings in the app's preference store. */
@Singleton
class ChatSettings @Inject constructor(dataStore: SettingsDataStore) : PreferenceStore(dataStore) {
    /** Set when the free chats ran out; the premium guide card is shown again while it is set. */
    val sendLimitReachedKey = DescriptorUtils.booleanKey("send_limit_reached")

    /** The paywall opened by itself once (auto_goto_subscribe_limit -1). */
    val hasAutoGotoSubscribeKey = DescriptorUtils.booleanKey("has_auto_goto_subscribe")

    /** The role of the last chat sent. */
    val lastChatRoleIdKey = DescriptorUtils.intKey("last_chat_role_id")

    suspend fun <T> save(key: Preferences.Key<T>, value: T) = update(key, value)

    /**
     * The result is typed Any?, so callers must cast it to Boolean themselves.
     */
    fun getBoolean(key: Preferences.Key<Boolean>, default: Boolean): Any? = get(key, default)
}

/** Counts kept per day and key in the chat settings. */
class DailyCounter(val settings: ChatSettings) {
    /**
     * The stored name is the key, an underscore and the local date as eight digits, so a new key
     * starting at 0 takes over at local midnight. Locale.US keeps the digits ASCII.
     */
    private fun keyOf(key: String) =
        DescriptorUtils.intKey(key + "_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()))

    /**
     * The read runs on the IO dispatcher, and a day with no count yet yields the default 0.
     */
    suspend fun get(key: String): Int = withContext(Dispatchers.IO) { settings.read(keyOf(key), 0) as Int }

    /**
     * Reads today's count and stores it plus one, so the first increment of a day stores 1.
     */
    suspend fun increment(key: String) = settings.update(keyOf(key), get(key) + 1)
}

/** After a message is sent: one free chat is used (without premium) and the role is saved as the last chat. */
class ChatModelRequest(val viewModel: ChatViewModel, val roleId: Int, val completion: Any?) : CoroutineTask {
    override suspend fun run(scope: CoroutineScope): Any? {
        // Premium users skip this line. Everyone else uses up one free chat before the role is
        // saved.
        if (!viewModel.hasPremiumAccess()) ChatPreferences.consumedFreeChats++
        ChatModelCoroutine(viewModel, roleId).invoke()
        return Unit
    }
}

/** Today's count under [key]; [increment] counts this query first. */
class CounterQuery(val counter: DailyCounter, val key: String, val increment: Boolean, val completion: Any?) : CoroutineTask {
    override suspend fun run(scope: CoroutineScope): Any? {
        // Counting first means the returned value includes this query.
        if (increment) counter.increment(key)
        return counter.get(key)
    }
}

class SetAutoGotoFlag(val settings: ChatSettings, val value: Boolean, val completion: Any?) : CoroutineTask {
    override suspend fun run(scope: CoroutineScope): Any? = settings.update(settings.hasAutoGotoSubscribeKey, value)
}

/** Opens the paywall when the chat has no premium access, and counts it for today. */
class PremiumCheckCoroutine(val viewModel: ChatViewModel, val completion: Any?) : CoroutineTask {
    override suspend fun run(scope: CoroutineScope): Any? {
        // With premium access, both the counter and the paywall are skipped.
        if (viewModel.hasPremiumAccess()) return Unit
        viewModel.todayCounter.increment("auto_goto_subscribe_limit")
        // The paywall starts on the main dispatcher, and only after today's counter write has
        // finished.
        withContext(Dispatchers.Main) {
            support.AppHelpers.startPaywall(AppContext.get(), "message_send_exhausted_click_send_btn")
        }
        return Unit
    }
}
