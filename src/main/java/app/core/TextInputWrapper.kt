/*
 * Exposes a ConfigProvider as a Java field on a PlatformTextInput, declaring no members of its
 * own.
 */
package app.core

class TextInputWrapper(@JvmField val textInputService: ConfigProvider) : PlatformTextInput {
}
