/*
 * View model with two LiveValue fields, where result exposes resultData, and a repository that is
 * built from the application on first access.
 */
package unnamed

import android.app.Application

class ConsentViewModel(application: Application) : BaseViewModel() {

    val repository by lazy { CredentialsOrCacheProvider(application) }

    val loadingData = LiveValue()
    val resultData = LiveValue()
    val result: LiveValue = resultData
}
