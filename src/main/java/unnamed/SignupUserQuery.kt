package unnamed

import com.apollographql.apollo3.api.notNull

object SignupUserQuery {
    /**
     * The input fields are bound to variables of the same names, so callers must supply email,
     * password and signupService. __typename is selected with the JwtResponse fragment so the
     * response type is known before the fragment's fields apply.
     */
    val SIGNUP_USER_DEFINITION: List<SelectionNode> =
        listOf(
            FieldNode(
                "signupUser",
                SignupUserResult.type,
                "response",
                emptyList(),
                listOf(
                    ArgumentNode(
                        "input",
                        mapOf(
                            "email" to VariableRef("email"),
                            "password" to VariableRef("password"),
                            "signupService" to VariableRef("signupService")
                        ),
                        false,
                        false
                    )
                ),
                listOf<SelectionNode>(
                    FieldNode(
                        "__typename",
                        StringScalars.STRING.notNull(),
                        null,
                        emptyList(),
                        emptyList(),
                        emptyList()
                    ),
                    FragmentNode(
                        "JwtResponse",
                        listOf("JwtResponse"),
                        emptyList(),
                        JwtResponseSelections.root
                    )
                )
            )
        )
}
