/*
 * Apollo operation data holding one nullable response, printed as Data(response=...).
 */
package unnamed

import com.apollographql.apollo3.api.Operation.Data

data class ResponseWrapper(val response: ResponseData?) : Data {
    override fun toString(): String = "Data(response=$response)"
}
