/*
 * Describes, as a fixed tree of compiled fields, what a query selects: the user, the user's
 * payment subscriptions, and a non-null rights string for each subscription.
 */
package unnamed

object UserSelections {

    /**
     * Built once, on the object's first use; each field's last list holds its child fields, from
     * parent down to leaf.
     */
    val selections: kotlin.collections.List<CompiledField> =
        listOf(
            CompiledField(
                "user", UserSchema.type.toFieldType(), null, emptyList(), emptyList(),
                listOf(
                    CompiledField(
                        "paymentSubscriptions",
                        PaymentSubscriptionSchema.type.toFieldType(),
                        null,
                        emptyList(),
                        emptyList(),

                        listOf(
                            CompiledField(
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
