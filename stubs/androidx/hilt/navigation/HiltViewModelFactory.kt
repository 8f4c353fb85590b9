// Stands in for androidx.hilt:hilt-navigation's HiltViewModelFactory (not served): the factory
// builds the view models from the app's hand-written graph, falling back to the back-stack
// entry's own factory.
package androidx.hilt.navigation

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import unnamed.DependencyProvider

@Suppress("FunctionName")
fun HiltViewModelFactory(context: Context, navBackStackEntry: NavBackStackEntry): ViewModelProvider.Factory =
    DependencyProvider.get(context).viewModelFactory(navBackStackEntry.defaultViewModelProviderFactory)
