/*
 * A single shared one-argument function that maps a KotlinType to its toString text.
 */
package app.core

import kotlin.jvm.internal.Lambda

object ToStringFunction : Lambda<String>(1), Function1<KotlinType, String> {
    override fun invoke(it: KotlinType): String = it.toString()
}
