/*
 * Wraps an optional profile response as GraphQL operation data, with a readable toString.
 */
package unnamed

import com.apollographql.apollo3.api.Operation.Data

data class ResponseData(
    val response: ProfileResponse?
) : Data {
    override fun toString(): String = "Data(response=$response)"
}
