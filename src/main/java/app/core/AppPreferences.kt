/*
 * Fetches UserPreferences through the CacheModule entry point, for callers that Hilt does not
 * inject.
 */
package app.core

object AppPreferences {
    @JvmStatic
    fun userPreferences(): UserPreferences = FlowUtils.getEntryPoint(AppContext.get(), CacheModule::class.java).userPreferences()
}
