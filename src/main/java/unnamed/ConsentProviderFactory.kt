/*
 * Creates the consent store for a purpose id through one shared factory instance; each create call
 * builds a new ConsentManager.
 */
package unnamed

import android.content.Context

/** Builds the consent store AppModule provides: a ConsentManager for the given purpose. */
class ConsentProviderFactory {
    fun create(context: Context, purposeId: String?): ConsentProvider = ConsentManager(context, purposeId)

    companion object {
        val instance = ConsentProviderFactory()
    }
}
