/*
 * Extends the base navigation controller with setters that move its lifecycle observer to a new
 * owner and bind a NavigationViewModel from a given store.
 */
package app.core

import android.content.Context

class NavigationController(context: Context) : NavigationControllerBase(context) {
    fun setLifecycleOwner(owner: LifecycleOwner) {
        if (owner == currentOwner) { return }
        currentOwner?.getLifecycle()?.removeObserver(lifecycleObserver)
        currentOwner = owner
        owner.getLifecycle().addObserver(lifecycleObserver)
    }
    /**
     * Passing the same store is a no-op because the provider returns the existing ViewModel; a
     * different one throws IllegalStateException once backStack holds entries.
     */
    fun setViewModelStore(viewModelStore: ViewModelStore) { if (navViewModel != ViewModelProvider(viewModelStore, NavigationViewModel.FACTORY, 0).get(NavigationViewModel::class.java) as NavigationViewModel) { check(backStack.isEmpty()) { "ViewModelStore should be set before setGraph call" }; navViewModel = ViewModelProvider(viewModelStore, NavigationViewModel.FACTORY, 0).get(NavigationViewModel::class.java) as NavigationViewModel } }
}
