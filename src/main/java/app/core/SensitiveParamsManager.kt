/*
 * Loads sensitive parameter names from the app's settings into a shared default set and a
 * per-scope map. Both are rebuilt on each load that finds settings.
 */
package app.core

object SensitiveParamsManager {
    var initialized = false

    var defaultSensitiveParams: HashSet<String> = HashSet()

    var sensitiveParamsByScope: HashMap<String, HashSet<String>> = HashMap()

    fun _loadSensitiveParams() {
        if (ErrorLogger.shouldSkip(this)) return

        try {
            // With no settings, both collections keep their earlier contents, since the reset
            // below runs only once settings exist.
            val mTSDKConfig = AppSettingsManager.querySettings(OpenIdConfig.appId(), false) ?: return

            // Exceptions here are swallowed, leaving whatever was parsed so far; other throwables
            // reach ErrorLogger.handle.
            try {
                defaultSensitiveParams = HashSet()
                sensitiveParamsByScope = HashMap()

                val paramsArray = mTSDKConfig.sensitiveParams ?: return

                if (paramsArray.length() == 0) return

                for (i in 0 until paramsArray.length()) {
                    val scopeConfig = paramsArray.getJSONObject(i)

                    val hasKey = scopeConfig.has("key")
                    val hasValue = scopeConfig.has("value")

                    if (!hasKey || !hasValue) continue

                    val scope = scopeConfig.getString("key") ?: continue
                    val paramsArrayForScope = scopeConfig.getJSONArray("value") ?: continue

                    val scopeParams = JSONUtil.toHashSet(paramsArrayForScope) ?: continue
                    // The _MTSDK_Default_ key replaces the default set. A repeated scope key
                    // overwrites the earlier entry.
                    if (scope == "_MTSDK_Default_") defaultSensitiveParams = scopeParams
                    else sensitiveParamsByScope[scope] = scopeParams
                }
            } catch (e: Exception) { }
        } catch (e: Throwable) {
            ErrorLogger.handle(this, e)
        }
    }
}
