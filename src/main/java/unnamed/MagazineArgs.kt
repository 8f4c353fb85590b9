/*
 * Rebuilds the issue screen's arguments from the Bundle that navigateToMag fills, using the same
 * keys, magazineId and brandId.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavArgs

/** The issue screen's navigation arguments: the issue and its brand. */
data class MagazineArgs(val magazineId: String, val brandId: String) : NavArgs {
    /**
     * A missing key throws IllegalArgumentException. navigateToMag always puts a brandId, which is
     * empty when the issue has none.
     */
    companion object {
        /** Read by navArgs(); both arguments are required. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MagazineArgs = MagazineArgs(
            requireNotNull(bundle.getString("magazineId")) { "Argument \"magazineId\" is missing" },
            requireNotNull(bundle.getString("brandId")) { "Argument \"brandId\" is missing" },
        )
    }
}
