/*
 * Holds a fixed selection tree: one deleteProfile field of non-null DeleteProfileResponseType that
 * passes "response" where the single nested message field of StringScalars type passes null.
 */
package unnamed

import com.apollographql.apollo3.api.notNull

object DeleteProfileSelections {
    val selections: List<CompiledField> = listOf(
        CompiledField(
            "deleteProfile",
            DeleteProfileResponseType.type.notNull(),
            "response",
            emptyList(),
            emptyList(),
            listOf(
                CompiledField(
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
