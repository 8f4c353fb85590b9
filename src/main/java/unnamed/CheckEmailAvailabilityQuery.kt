package unnamed

import kotlin.collections.List

object CheckEmailAvailabilityQuery {
        val checkEmailAvailabilitySelections: List<GraphNode>

    init {
            // Aliased to "response", so the result is read under that key rather than
            // "checkEmailAvailability"; the query needs an $email variable at execution.
            checkEmailAvailabilitySelections = listOf(
            FieldNode(
                name = "checkEmailAvailability",
                type = EmailAvailabilitySchema.namedType(),
                alias = "response",
                arguments = listOf(
                    ArgumentNode(
                        name = "email",
                        value = VariableRef("email")
                    )
                ),
                fields = listOf(
                    FieldNode(
                        name = "available",
                        type = BooleanScalars.outputType()
                    ),
                    FieldNode(
                        name = "email",
                        type = StringScalars.type
                    )
                )
            )
        )

    }
}
