/*
 * Holds a fixed tree of field selections for a query asking whether an email address is available.
 * The object's init block builds this tree once, on first access.
 */
package unnamed

import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import kotlin.collections.List

object CheckEmailAvailabilityQuery {
        val checkEmailAvailabilitySelections: List<CompiledSelection>

    init {
            // The one top-level field is aliased as response. It binds its email argument to the
            // query variable email and selects available and email beneath it.
            checkEmailAvailabilitySelections = listOf(
            CompiledField(
                name = "checkEmailAvailability",
                type = EmailAvailabilitySchema.namedType(),
                alias = "response",
                arguments = listOf(
                    ArgumentNode(
                        name = "email",
                        value = CompiledVariable("email")
                    )
                ),
                selections = listOf(
                    CompiledField(
                        name = "available",
                        type = BooleanScalars.outputType()
                    ),
                    CompiledField(
                        name = "email",
                        type = StringScalars.type
                    )
                )
            )
        )

    }
}
