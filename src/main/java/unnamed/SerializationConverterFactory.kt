package unnamed

import java.lang.reflect.Type

/**
 * Retrofit converter factory backed by the serializer's format, which must be Json or the casts
 * throw ClassCastException.
 */
class SerializationConverterFactory(
    val contentType: MediaType,
    val serializer: Serializer
) : Converter.Factory() {
    
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // The serializer lookup uses the declared Java type and throws if it cannot resolve one.
        val strategy = (serializer.format as Json).serializersModule.serializer(type)
        return SerializationStrategyConverter(contentType, strategy, serializer)
    }
    
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val strategy = (serializer.format as Json).serializersModule.serializer(type)
        return DeserializationStrategyConverter(strategy, serializer)
    }
}
