package unnamed

import android.app.Application

/*
 * Stand-in for the ads SDK (not served, and an ad service is not rebuilt here): its initializer
 * and a provider that has no advert to show.
 */

/** Starts the ads SDK for the application with the given provider. */
class AdvertInitializer(application: Application, provider: AdvertProvider) {
    init {
        Logger.d { "ads started for ${application.packageName} with ${provider.javaClass.simpleName}" }
    }
}

/** The provider of this build: it loads nothing, so the app shows no advert. */
class NoAdvertProvider : AdvertProvider {
    override fun loadAdverts() = Unit
}
