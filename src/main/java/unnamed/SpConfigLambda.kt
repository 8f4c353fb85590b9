/*
 * A one-argument function that fills a consent configuration builder with the account, the
 * property, French messages, the environment, a timeout and one GDPR campaign, targeted by
 * platform, paywall, premium status and product.
 */
package unnamed

import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder
import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign
import com.sourcepoint.cmplibrary.model.exposed.TargetingParam

class SpConfigLambda(
    val accountId: Int,
    val propertyId: Int,
    val propertyName: String,
    val useStageEnv: Boolean,
    val usePaywall: Boolean,
    val isPremium: Boolean,
    val product: String
) : ArityLambda(1), (Any) -> Any? {

    override fun invoke(argument: Any) {
        // The argument must be the configuration builder; anything else throws a cast exception.
        val builder = argument as SpConfigDataBuilder
        builder.setAccountId(accountId)
        builder.setPropertyId(propertyId)
        builder.setPropertyName(propertyName)
        builder.setMessLanguage(MessageLanguage.FRENCH)
        // The stage environment is used only when useStageEnv is true; otherwise the public one is
        // used.
        builder.setCampaignsEnv(if (useStageEnv) CampaignsEnv.STAGE else CampaignsEnv.PUBLIC)
        builder.setMessageTimeout(10000L)
        // Booleans are sent as the strings "true" or "false", so a premium user gives
        // is_premium=true.
        builder.unaryPlus(
            SpCampaign(
                CampaignType.GDPR,
                arrayOf(
                    TargetingParam("os", "Android"),
                    TargetingParam("use_paywall", usePaywall.toString()),
                    TargetingParam("is_premium", isPremium.toString()),
                    TargetingParam("product", product)
                ).toList()
            )
        )
    }
}
