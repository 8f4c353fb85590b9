package unnamed

import com.apollographql.apollo3.api.notNull

object DeleteProfileSelections {
    /**
     * Selects deleteProfile, whose non-null result exposes only the string field message.
     */
    val selections: List<FieldNode> = listOf(
        FieldNode(
            "deleteProfile",
            DeleteProfileResponseType.type.notNull(),
            "response",
            emptyList(),
            emptyList(),
            listOf(
                FieldNode(
                    "message",
                    StringScalars.type,
                    null,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                ),
            ),
        ),
    )
}
