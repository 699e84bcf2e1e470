/*
 * A provider returns Dependencies, which pairs an optional context with a scope.
 */
package app.core

import android.content.Context

interface DependencyProvider {
    fun createDependencies(): Dependencies
}

class Dependencies(val context: Context?, val scope: DependencyScope)

class DependencyScope
