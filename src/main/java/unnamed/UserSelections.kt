package unnamed

object UserSelections {

    /**
     * Selection tree is user → paymentSubscriptions → rights. rights is a non-null string leaf
     * with no arguments, conditions or subselections.
     */
    val selections: kotlin.collections.List<FieldNode> =
        listOf(
            FieldNode(
                "user", UserSchema.type.toFieldType(), null, emptyList(), emptyList(),
                listOf(
                    FieldNode(
                        "paymentSubscriptions",
                        PaymentSubscriptionSchema.type.toFieldType(),
                        null,
                        emptyList(),
                        emptyList(),

                        listOf(
                            FieldNode(
                                "rights",
                                NonNullTypes.of(StringScalars.type),
                                null,
                                emptyList(), emptyList(), emptyList()
                            )
                        )
                    )
                )
            )
        )
}
