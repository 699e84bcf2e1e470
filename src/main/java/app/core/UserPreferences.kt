package app.core

import android.os.SystemClock
import java.util.Random

class UserPreferences(dataStore: SettingsDataStore) : PreferenceStore(dataStore) {

    val uiModeKey = DescriptorUtils.intKey("UI_MODE")

    val randomIdKey = DescriptorUtils.intKey("key_random_id")
    val randomIdRange = 100

    @Volatile
    var cachedRandomId = -1

    /**
     * Returns an id in [0, randomIdRange), read once and then cached; -1 means not resolved yet.
     */
    fun resolveRandomId(): Int {
        // Fast path without the lock; @Volatile makes a cached id written by another thread
        // visible here.
        if (cachedRandomId >= 0) return cachedRandomId
        // The lock is on the class, so all instances share it and pick at most one new id at a
        // time.
        synchronized(UserPreferences::class.java) {
            if (cachedRandomId < 0) {
                val rid = IntBox()
                rid.value = -1
                try {
                    val prefs = read(randomIdKey, -1)
                    rid.value = (prefs as Number).toInt()
                    if (rid.value < 0 || rid.value >= randomIdRange) {
                        // Missing or out of range: pick a new id and store it in the background.
                        rid.value = Random(SystemClock.uptimeMillis()).nextInt(randomIdRange)
                        BackgroundTasks.launch(
                            SaveRandomId(
                                this@UserPreferences,
                                rid,
                                null
                            )
                        )
                    }
                } catch (ignored: Exception) {
                }
                // If the read or cast throws, rid is still -1, so -1 is cached and the next call
                // tries again.
                cachedRandomId = rid.value
            }
        }
        return cachedRandomId
    }

    val profileSetOnceKey = DescriptorUtils.booleanKey("profile_set_once")

    val profileSetSignatureKey = DescriptorUtils.booleanKey("profile_set_signature")

    val isFirstTimeKey = DescriptorUtils.booleanKey("is_first_time")

    val hasAutoGotoSubscribeKey =
        DescriptorUtils.booleanKey("has_auto_goto_Subscribe")

    val shouldTryPremiumGuideKey =
        DescriptorUtils.booleanKey("should_try_premium_guide_on_visible")

    companion object {
        val keyHelper = KeyHelper()
    }
}
