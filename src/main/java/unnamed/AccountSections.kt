package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.milibris.standalone.app.nationalgeographic.R

/**
 * The profile screen's extra rows for [fragment]: the account's devices, shown while someone is
 * signed in, open the devices screen.
 */
fun DependencyProvider.accountSections(fragment: Fragment): Map<AccountFeature, FeatureEntry> = mapOf(
    AccountFeature.DeviceList to FeatureEntry(
        fragment.getString(R.string.account_devices), 0, false,
        visibleCheck = { accountHelper.isLoggedIn() },
        onClick = { fragment.findNavController().navigate(R.id.deviceList) },
    ),
)
