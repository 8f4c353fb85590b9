/*
 * Holds a fixed tree of field selections for a query that reads a user's payment subscriptions,
 * filtered by product, together with their rights. The tree is a single user field whose only
 * child, paymentSubscriptions, selects two lists: items, one entry per subscription record, and
 * rights, a list of strings. The object's init block builds the whole tree once, on first access,
 * and every reader of userSubscriptionSelections shares that same list.
 */
package unnamed

import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import kotlin.collections.List

object UserSubscriptionsQuery {
        /**
         * Top-level selections of the query. The val has no initializer, so the init block below
         * is where it gets its one and only value.
         */
        val userSubscriptionSelections: List<CompiledSelection>

    /**
     * The argument productIds on paymentSubscriptions is filled from the operation variable
     * productId, so callers supply the value under that singular variable name.
     */
    init {
            // Both items and rights are wrapped with NonNullTypes.list. Within each item, id,
            // price, product, strategy and userId are wrapped with NonNullTypes.nonNull, and so
            // are id and name on the product; status, portalUrl and unsubscribeUrl carry no such
            // wrapper. price and product have their own child selections: currency with
            // unit_amount, and id with name. strategy takes its type from
            // SubscriptionStrategy.defaultStrategy. createdAt, endAt, updatedAt and unit_amount
            // all share the output type MoneyScalars.outputType().
            userSubscriptionSelections = listOf(
            CompiledField(
                name = "user",
                type = UserSchema.namedType(),
                selections = listOf(
                    CompiledField(
                        name = "paymentSubscriptions",
                        type = PaymentSubscriptionSchema.namedType(),
                        arguments = listOf(
                            ArgumentNode(
                                name = "productIds",
                                value = CompiledVariable("productId")
                            )
                        ),
                        selections = listOf(
                            CompiledField(
                                name = "items",
                                type = NonNullTypes.list(SubscriptionItemSchema.namedType()),
                                selections = listOf(
                                    CompiledField(
                                        name = "createdAt",
                                        type = MoneyScalars.outputType()
                                    ),
                                    CompiledField(
                                        name = "endAt",
                                        type = MoneyScalars.outputType()
                                    ),
                                    CompiledField(
                                        name = "id",
                                        type = NonNullTypes.nonNull(IdScalars.outputType())
                                    ),
                                    CompiledField(
                                        name = "portalUrl",
                                        type = StringScalars.type
                                    ),
                                    CompiledField(
                                        name = "price",
                                        type = NonNullTypes.nonNull(PriceSchema.namedType()),
                                        selections = listOf(
                                            CompiledField(
                                                name = "currency",
                                                type = StringScalars.type
                                            ),
                                            CompiledField(
                                                name = "unit_amount",
                                                type = MoneyScalars.outputType()
                                            )
                                        )
                                    ),
                                    CompiledField(
                                        name = "product",
                                        type = NonNullTypes.nonNull(ProductSchema.outputType()),
                                        selections = listOf(
                                            CompiledField(
                                                name = "id",
                                                type = NonNullTypes.nonNull(IdScalars.outputType())
                                            ),
                                            CompiledField(
                                                name = "name",
                                                type = NonNullTypes.nonNull(StringScalars.type)
                                            )
                                        )
                                    ),
                                    CompiledField(
                                        name = "status",
                                        type = StringScalars.type
                                    ),
                                    CompiledField(
                                        name = "strategy",
                                        type = NonNullTypes.nonNull(SubscriptionStrategy.defaultStrategy)
                                    ),
                                    CompiledField(
                                        name = "unsubscribeUrl",
                                        type = StringScalars.type
                                    ),
                                    CompiledField(
                                        name = "updatedAt",
                                        type = MoneyScalars.outputType()
                                    ),
                                    CompiledField(
                                        name = "userId",
                                        type = NonNullTypes.nonNull(StringScalars.type)
                                    )
                                )
                            ),
                            CompiledField(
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
