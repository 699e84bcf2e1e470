/*
 * Three sign-in platforms, each paired with the lowercase name sent to the server.
 */
package app.core

/** The sign-in platforms; platformName is the thirdPartyPlatform the server gets. */
enum class LoginPlatform(val platformName: String) {
    PLATFORM_GOOGLE("google"),
    PLATFORM_FACEBOOK("facebook"),
    PLATFORM_APPLE("apple"),
}
