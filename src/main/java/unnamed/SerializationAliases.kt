/*
 * Opts in to kotlinx.serialization's internal API so that InlinePrimitiveDescriptor can be used.
 * It gives short names to the library's encoder, decoder and JSON types, its descriptor builders
 * and its built-in serializers. Every function and property delegates to the library, and each
 * getter fetches the library's serializer on every access.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

// The kotlinx.serialization types that the files name from this package.
typealias Decoder = kotlinx.serialization.encoding.Decoder
typealias Encoder = kotlinx.serialization.encoding.Encoder
typealias JsonElement = kotlinx.serialization.json.JsonElement
typealias JsonObject = kotlinx.serialization.json.JsonObject

fun PrimitiveDescriptor(serialName: String, kind: PrimitiveKind): SerialDescriptor = PrimitiveSerialDescriptor(serialName, kind)

/**
 * Builds the same descriptor as inlinePrimitiveDescriptor below.
 */
fun InlineSerialDescriptor(name: String, serializer: KSerializer<*>): SerialDescriptor = InlinePrimitiveDescriptor(name, serializer)

fun inlinePrimitiveDescriptor(name: String, serializer: KSerializer<*>): SerialDescriptor = InlinePrimitiveDescriptor(name, serializer)

/**
 * Exposes only the BYTE kind.
 */
object PrimitiveKinds { val BYTE = PrimitiveKind.BYTE }

val LongSerializer: KSerializer<Long> get() = Long.serializer()

// The unsigned numbers' serializers, whose descriptors are the inline types.
val FirstInlineSerializer: KSerializer<UInt> get() = UInt.serializer()
val SecondInlineSerializer: KSerializer<ULong> get() = ULong.serializer()
val ThirdInlineSerializer: KSerializer<UByte> get() = UByte.serializer()
val FourthInlineSerializer: KSerializer<UShort> get() = UShort.serializer()
