package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.milibris.standalone.app.nationalgeographic.R

/**
 * The profile screen's extra rows for [fragment], shown while someone is signed in: the account
 * (its e-mail and password account) opens the account screen, the account's devices the devices
 * screen.
 */
fun DependencyProvider.accountSections(fragment: Fragment): Map<AccountFeature, FeatureEntry> = mapOf(
    AccountFeature.MagPMS to FeatureEntry(
        fragment.getString(R.string.account_manage), 0, false,
        visibleCheck = { accountHelper.isLoggedIn() },
        onClick = { fragment.findNavController().navigate(R.id.account) },
    ),
    AccountFeature.DeviceList to FeatureEntry(
        fragment.getString(R.string.account_devices), 0, false,
        visibleCheck = { accountHelper.isLoggedIn() },
        onClick = { fragment.findNavController().navigate(R.id.deviceList) },
    ),
)
