package unnamed

class OverridabilityChecker : ExternalOverridabilityCondition {

    override fun getContract(): ContractKind {
        return ContractKind.BOTH
    }

    override fun getOverridability(
        superDescriptor: PremiumEvent,
        subDescriptor: PremiumEvent,
        context: ClassContext
    ): OverridabilityResult {
        val inherited: Boolean = subDescriptor is FunctionDescriptor
        val unknown = OverridabilityResult.UNKNOWN
        // Only same-named function pairs get a verdict; every other pair returns UNKNOWN.
        if (inherited && superDescriptor is FunctionDescriptor) {
            val funcSub = subDescriptor
            if (funcSub.name != (superDescriptor as FunctionDescriptor).name) {
                return unknown
            }
            val subExpect: Boolean = DescriptorUtils.isExpectDeclaration(funcSub)
            // Expect on both sides is overridable, expect on only one side is incompatible, and
            // neither gives UNKNOWN.
            return if (subExpect && DescriptorUtils.isExpectDeclaration(superDescriptor)) {
                OverridabilityResult.OVERRIDABLE
            } else if (subExpect || DescriptorUtils.isExpectDeclaration(superDescriptor)) {
                OverridabilityResult.INCOMPATIBLE
            } else {
                unknown
            }
        }
        return unknown
    }
}
