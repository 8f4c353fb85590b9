/*
 * Wraps a nullable QueryResponse as Apollo operation data; equality follows response, and a null
 * response hashes to 0.
 */
package unnamed

import com.apollographql.apollo3.api.Operation

class QueryData(val response: QueryResponse?) : Operation.Data {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is QueryData) return false
    if (response != other.response) return false

    return true
  }

  override fun hashCode(): Int = response?.hashCode() ?: 0

  override fun toString(): String = "Data(response=$response)"
}
