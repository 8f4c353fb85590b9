package unnamed

import kotlin.collections.List

/**
 * Selections for a user's payment subscriptions; field names are sent verbatim, so unit_amount
 * keeps its snake_case spelling.
 */
object UserSubscriptionsQuery {
        /**
         * Built once in init when the object is first accessed; every use of this query shares the
         * same list.
         */
        val userSubscriptionSelections: List<GraphNode>

    init {
            // The productIds argument is filled from the $productId variable, which must be
            // supplied at execution. rights sits beside items on paymentSubscriptions, not inside
            // each item. Within an item, id, price, product, strategy and userId are wrapped
            // non-null, as are product id and name; the other fields have no non-null wrapper.
            userSubscriptionSelections = listOf(
            FieldNode(
                name = "user",
                type = UserSchema.namedType(),
                fields = listOf(
                    FieldNode(
                        name = "paymentSubscriptions",
                        type = PaymentSubscriptionSchema.namedType(),
                        arguments = listOf(
                            ArgumentNode(
                                name = "productIds",
                                value = VariableRef("productId")
                            )
                        ),
                        fields = listOf(
                            FieldNode(
                                name = "items",
                                type = NonNullTypes.list(SubscriptionItemSchema.namedType()),
                                fields = listOf(
                                    FieldNode(
                                        name = "createdAt",
                                        type = MoneyScalars.outputType()
                                    ),
                                    FieldNode(
                                        name = "endAt",
                                        type = MoneyScalars.outputType()
                                    ),
                                    FieldNode(
                                        name = "id",
                                        type = NonNullTypes.nonNull(IdScalars.outputType())
                                    ),
                                    FieldNode(
                                        name = "portalUrl",
                                        type = StringScalars.type
                                    ),
                                    FieldNode(
                                        name = "price",
                                        type = NonNullTypes.nonNull(PriceSchema.namedType()),
                                        fields = listOf(
                                            FieldNode(
                                                name = "currency",
                                                type = StringScalars.type
                                            ),
                                            FieldNode(
                                                name = "unit_amount",
                                                type = MoneyScalars.outputType()
                                            )
                                        )
                                    ),
                                    FieldNode(
                                        name = "product",
                                        type = NonNullTypes.nonNull(ProductSchema.outputType()),
                                        fields = listOf(
                                            FieldNode(
                                                name = "id",
                                                type = NonNullTypes.nonNull(IdScalars.outputType())
                                            ),
                                            FieldNode(
                                                name = "name",
                                                type = NonNullTypes.nonNull(StringScalars.type)
                                            )
                                        )
                                    ),
                                    FieldNode(
                                        name = "status",
                                        type = StringScalars.type
                                    ),
                                    FieldNode(
                                        name = "strategy",
                                        type = NonNullTypes.nonNull(SubscriptionStrategy.defaultStrategy)
                                    ),
                                    FieldNode(
                                        name = "unsubscribeUrl",
                                        type = StringScalars.type
                                    ),
                                    FieldNode(
                                        name = "updatedAt",
                                        type = MoneyScalars.outputType()
                                    ),
                                    FieldNode(
                                        name = "userId",
                                        type = NonNullTypes.nonNull(StringScalars.type)
                                    )
                                )
                            ),
                            FieldNode(
                                name = "rights",
                                type = NonNullTypes.list(StringScalars.type)
                            )
                        )
                    )
                )
            )
        )

    }
}
