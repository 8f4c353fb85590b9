/*
 * Converts AccountInfoData to and from the JSON fields of an Apollo GraphQL response, reading the
 * four keys in any order and writing them back in a fixed order. Each value goes through Apollo's
 * nullable string or boolean adapter, so a JSON null leaves the matching property null.
 */
package unnamed

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object AccountInfoAdapter : Adapter<AccountInfoData> {
    /**
     * The index that selectName returns is this list's position, and the when branches in fromJson
     * map 0 to 3 onto these keys, so reordering the list without the branches would swap fields.
     */
    val RESPONSE_KEYS = listOf("id", "hashEmailSHA256", "isSignup", "hasPMSAccount")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AccountInfoData {
        var id: String? = null
        var hashEmailSHA256: String? = null
        var isSignup: Boolean? = null
        var hasPMSAccount: Boolean? = null
        while (true) {
            // Any result other than 0 to 3 ends the loop and builds the data from what was read;
            // keys never seen stay null, so {"isSignup":true} gives id null and isSignup true.
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> hashEmailSHA256 = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> isSignup = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                3 -> hasPMSAccount = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    return AccountInfoData(id, hashEmailSHA256, isSignup, hasPMSAccount)
                }
            }
        }
    }

    /**
     * Writes only names and values, with no beginObject or endObject, so the caller must already
     * have opened the enclosing object; fromJson likewise expects the reader to be inside it.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AccountInfoData) {
        writer.name("id")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("hashEmailSHA256")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.hashEmailSHA256)
        writer.name("isSignup")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isSignup)
        writer.name("hasPMSAccount")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hasPMSAccount)
    }
}
