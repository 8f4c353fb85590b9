/*
 * Converts TrackingActivity to and from a JSON object whose keys all start with a dollar sign,
 * such as "$ts" and "$events", handing each value to a child adapter taken from the supplied Moshi
 * instance. fromJson reads keys in any order into local nullable slots and records in a bitmask
 * whether "$type" and "$session_status" were present. It then picks either the plain constructor
 * or a reflective default-argument constructor. toJson writes all seven properties in a fixed
 * order. The reflective constructor is looked up once and cached in a volatile field shared across
 * calls.
 */
package com.telsanex.avengers.analytics.mediarithmics.model

import unnamed.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TrackingActivityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TrackingActivity>() {
    /**
     * Option indices 0 to 6 match the branches in fromJson, so reordering these names would send
     * values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("${'$'}ts",
            "${'$'}type", "${'$'}app_id", "${'$'}session_status", "${'$'}events",
            "${'$'}user_identifiers", "${'$'}user_agent_info")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timestamp")

    /**
     * One string adapter serves type, appId and sessionStatus alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val listOfNetworkEventAdapter: JsonAdapter<List<NetworkEvent>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            com.telsanex.avengers.analytics.mediarithmics.model.NetworkEvent::class.java),
            emptySet(), "events")

    /**
     * The JSON key is "$user_identifiers" but the property it fills is userInfo.
     */
    private val listOfMapOfStringStringAdapter: JsonAdapter<List<Map<String, String>>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
            emptySet(), "userInfo")

    private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java,
            emptySet(), "deviceInfo")

    /**
     * Volatile so a constructor found by one thread is seen by others; if two threads race, both
     * do the reflective lookup, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<TrackingActivity>? = null

    override fun fromJson(reader: JsonReader): TrackingActivity {
        // All bits start set; bit 1 is cleared when "$type" is read and bit 3 when
        // "$session_status" is read, matching their constructor positions. A bit left set tells
        // the default-argument constructor to use that property's default.
        var mask0 = -1
        var timestamp: Long? = null
        var type: String? = null
        var appId: String? = null
        var sessionStatus: String? = null
        var events: List<NetworkEvent>? = null
        var userIdentifiers: List<Map<String, String>>? = null
        var deviceInfo: DeviceInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null fails here at once with unexpectedNull, while an
                    // absent key fails only after the object ends, via missingProperty.
                    timestamp = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                            "${'$'}ts", reader)
                }
                1 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("type", "${'$'}type", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> appId = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("appId", "${'$'}app_id", reader)
                3 -> {
                    sessionStatus = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("sessionStatus", "${'$'}session_status", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> events = this.listOfNetworkEventAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("events", "${'$'}events", reader)
                5 -> userIdentifiers = this.listOfMapOfStringStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userInfo", "${'$'}user_identifiers", reader)
                6 -> deviceInfo = this.deviceInfoAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceInfo", "${'$'}user_agent_info", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields never
                    // stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff5 is -1 with bits 1 and 3 cleared, meaning both "$type" and "$session_status"
        // were read. Example: input with "$type" but no "$session_status" leaves the mask at
        // 0xfffffffd and takes the reflective branch.
        if (mask0 == 0xfffffff5.toInt()) {
            return TrackingActivity(
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "${'$'}ts", reader),
                type = type as String,
                appId = appId ?: throw Util.missingProperty("appId", "${'$'}app_id", reader),
                sessionStatus = sessionStatus as String,
                events = events ?: throw Util.missingProperty("events", "${'$'}events", reader),
                userInfo = userIdentifiers ?: throw
                        Util.missingProperty("userInfo", "${'$'}user_identifiers", reader),
                deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo",
                        "${'$'}user_agent_info", reader)
            )
        } else {
            // Kotlin's default-argument constructor takes the seven properties, then the Int mask,
            // then a marker parameter whose class Util.DEFAULT_CONSTRUCTOR_MARKER supplies.
            val localConstructor: Constructor<TrackingActivity> = this.constructorRef ?:
                    TrackingActivity::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, List::class.java, List::class.java,
                    DeviceInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // type or sessionStatus may be null here; their mask bits are still set, so the
            // constructor uses defaults in their place. Missing required fields still throw
            // missingProperty.
            return localConstructor.newInstance(
                timestamp ?: throw Util.missingProperty("timestamp", "${'$'}ts", reader),
                type,
                appId ?: throw Util.missingProperty("appId", "${'$'}app_id", reader),
                sessionStatus,
                events ?: throw Util.missingProperty("events", "${'$'}events", reader),
                userIdentifiers ?: throw Util.missingProperty("userInfo", "${'$'}user_identifiers", reader),
                deviceInfo ?: throw Util.missingProperty("deviceInfo", "${'$'}user_agent_info", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TrackingActivity?) {
        if (value_ == null) {
            // Null is refused instead of being written as JSON null; callers that need nulls wrap
            // this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every call writes all seven keys, with the same names fromJson reads, so the output
        // parses back.
        writer.beginObject()
        writer.name("\$ts")
        this.longAdapter.toJson(writer, value_.timestamp)
        writer.name("\$type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.name("\$app_id")
        this.stringAdapter.toJson(writer, value_.appId)
        writer.name("\$session_status")
        this.stringAdapter.toJson(writer, value_.sessionStatus)
        writer.name("\$events")
        this.listOfNetworkEventAdapter.toJson(writer, value_.events)
        writer.name("\$user_identifiers")
        this.listOfMapOfStringStringAdapter.toJson(writer, value_.userInfo)
        writer.name("\$user_agent_info")
        this.deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.endObject()
    }

    /**
     * The capacity 38 is the exact length of "GeneratedJsonAdapter(TrackingActivity)", so the
     * builder never grows.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("TrackingActivity").append(')') }
}
