package unnamed

object BuiltinSignatureChecker : Function1<CallableMember, Boolean> {
    override fun invoke(descriptor: CallableMember): Boolean {
        // Non-candidates are rejected before any name or override lookup.
        if (!DescriptorChecks.isCandidate(descriptor)) {
            return false
        }
        var kind: SpecialSignatureKind? = null
        if (SpecialSignatures.specialNames.contains(descriptor.name)) {
            val overridden = OverrideSearch.firstOverridden(descriptor, SpecialOverridePredicate)
            if (overridden != null) {
                val builtinSignature = SharedUtils.computeJvmSignature(overridden)
                // When no JVM signature can be computed, kind stays null and the result is false.
                if (builtinSignature != null) {
                    kind = if (SpecialSignatures.collectionParameterSignatures.contains(builtinSignature)) {
                        SpecialSignatureKind.ONE_COLLECTION_PARAMETER
                    } else if (SpecialSignatures.defaultValues.getValue(builtinSignature) == DefaultValue.NULL) {
                        SpecialSignatureKind.OBJECT_PARAMETER_GENERIC
                    } else {
                        SpecialSignatureKind.OBJECT_PARAMETER_NON_GENERIC
                    }
                }
            }
        }
        // Only whether a kind was found matters. Which of the three kinds it was is discarded.
        return kind != null
    }
}
