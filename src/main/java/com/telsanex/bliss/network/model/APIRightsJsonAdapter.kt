/*
 * Reads and writes the rights answer. Only "authorized" is required, and it must be a non-null
 * boolean; the signature, the list of rights and both error objects may be absent or null. The
 * right entries and the two errors are parsed by the adapters Moshi holds for APIRightParution and
 * NetworkRightError, so one malformed entry fails the whole answer. toJson writes all five keys in
 * options order.
 */
package com.telsanex.bliss.network.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class APIRightsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<APIRights>() {
    /**
     * The indices returned by selectName follow this order, and the numbered branches in fromJson
     * rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "signature", "authorized", "parutions", "deviceError", "accountError"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "signature")

    /**
     * Looked up for the primitive boolean type; any null it yields is turned into an error naming
     * authorized.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "authorized")

    /**
     * A JSON null or an absent "parutions" leaves a null list, which toRights later maps to an
     * empty list.
     */
    private val nullableListOfAPIRightParutionAdapter: JsonAdapter<List<APIRightParution>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, APIRightParution::class.java),
            emptySet(), "parutions"
        )

    /**
     * One adapter serves both deviceError and accountError.
     */
    private val nullableNetworkRightErrorAdapter: JsonAdapter<NetworkRightError?> =
        moshi.adapter(NetworkRightError::class.java, emptySet(), "deviceError")

    override fun toString(): String = "GeneratedJsonAdapter(APIRights)"

    override fun fromJson(reader: JsonReader): APIRights {
        var signature: String? = null
        var authorized: Boolean? = null
        var parutions: List<APIRightParution>? = null
        var deviceError: NetworkRightError? = null
        var accountError: NetworkRightError? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> signature = nullableStringAdapter.fromJson(reader)
                // A null "authorized" throws here with the reader's path, while an absent one
                // throws only after endObject, when the result is built.
                1 -> authorized = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("authorized", "authorized", reader)
                2 -> parutions = nullableListOfAPIRightParutionAdapter.fromJson(reader)
                3 -> deviceError = nullableNetworkRightErrorAdapter.fromJson(reader)
                4 -> accountError = nullableNetworkRightErrorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields absent from the JSON throw missingProperty here, after the whole object
        // has been read.
        return APIRights(
            signature = signature,
            authorized = authorized
                ?: throw Util.missingProperty("authorized", "authorized", reader),
            parutions = parutions,
            deviceError = deviceError,
            accountError = accountError
        )
    }

    /**
     * A null answer needs nullSafe. Null optional values go to the writer, which writes null or
     * drops the pair depending on serializeNulls.
     */
    override fun toJson(writer: JsonWriter, value_: APIRights?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("signature")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.name("authorized")
        booleanAdapter.toJson(writer, value_.authorized)
        writer.name("parutions")
        nullableListOfAPIRightParutionAdapter.toJson(writer, value_.parutions)
        writer.name("deviceError")
        nullableNetworkRightErrorAdapter.toJson(writer, value_.deviceError)
        writer.name("accountError")
        nullableNetworkRightErrorAdapter.toJson(writer, value_.accountError)
        writer.endObject()
    }
}
