/*
 * Builds the compiled selection tree for the signupUser operation as Apollo CompiledSelection
 * objects.
 */
package unnamed

import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull

object SignupUserQuery {
    /**
     * The single field signupUser takes one input argument that maps email, password and
     * signupService to variables of the same names. It selects a non-null __typename, plus the
     * JwtResponse fields from JwtResponseSelections.root when the typename is JwtResponse.
     */
    val SIGNUP_USER_DEFINITION: List<CompiledSelection> =
        listOf(
            CompiledField(
                "signupUser",
                SignupUserResult.type,
                "response",
                emptyList(),
                listOf(
                    ArgumentNode(
                        "input",
                        mapOf(
                            "email" to CompiledVariable("email"),
                            "password" to CompiledVariable("password"),
                            "signupService" to CompiledVariable("signupService")
                        ),
                        false,
                        false
                    )
                ),
                listOf<CompiledSelection>(
                    CompiledField(
                        "__typename",
                        StringScalars.STRING.notNull(),
                        null,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    ),
                    CompiledFragment(
                        "JwtResponse",
                        listOf("JwtResponse"),
                        emptyList(),
                        JwtResponseSelections.root
                    )
                )
            )
        )
}
