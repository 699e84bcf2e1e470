/*
 * Preference store that declares typed keys and lazily resolves a stored random id in the range 0
 * to 99. The id is cached in memory after the first successful call.
 */
package app.core

import android.os.SystemClock
import java.util.Random

class UserPreferences(dataStore: SettingsDataStore) : PreferenceStore(dataStore) {

    val uiModeKey = DescriptorUtils.intKey("UI_MODE")

    val randomIdKey = DescriptorUtils.intKey("key_random_id")
    val randomIdRange = 100

    /**
     * Volatile so that the unlocked fast-path read in resolveRandomId sees a value written under
     * the lock; -1 means not yet resolved.
     */
    @Volatile
    var cachedRandomId = -1

    fun resolveRandomId(): Int {
        if (cachedRandomId >= 0) return cachedRandomId
        // Locks on the class object, so all instances share one lock even though each keeps its
        // own cache. The second check stops two waiting threads from both generating an id.
        synchronized(UserPreferences::class.java) {
            if (cachedRandomId < 0) {
                val randomId = IntBox()
                randomId.value = -1
                try {
                    val stored = read(randomIdKey, -1)
                    randomId.value = (stored as Number).toInt()
                    // Valid ids are 0 to 99. The default -1 for a missing key, or a stored 100,
                    // triggers a new id.
                    if (randomId.value < 0 || randomId.value >= randomIdRange) {
                        // Missing or out of range: pick a new id and store it in the background.
                        randomId.value = Random(SystemClock.uptimeMillis()).nextInt(randomIdRange)
                        // The new id is cached and returned at once, without waiting for the
                        // background save to finish.
                        BackgroundTasks.launch(
                            SaveRandomId(
                                this@UserPreferences,
                                randomId,
                                null
                            )
                        )
                    }
                } catch (ignored: Exception) {
                }
                // If the read or cast throws, randomId is still -1, so -1 is cached and the next call
                // tries again.
                cachedRandomId = randomId.value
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
