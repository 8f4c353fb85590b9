package unnamed

/**
 * An [Interceptor] that adds the "Accept-Encoding" header with the values "br" and "gzip", then, if the response
 * body is encoded with one of them, decodes it and drops the "Content-Encoding" and "Content-Length" headers.
 */
object ContentDecodingInterceptor : Interceptor {
    override fun intercept(
        chain: InterceptorChain
    ): Response {
        val realChain = chain as RealInterceptorChain
        if (realChain.request.header("Accept-Encoding") != null) {
            // A caller-set encoding is passed through without decoding.
            return realChain.proceed(realChain.request)
        }
        val request = realChain.request.newBuilder().let {
            // This header can only be added here, because a request that already has one returned
            // above.
            it.header("Accept-Encoding", "br,gzip")
            it.build()
        }
        val response = realChain.proceed(request)
        // Responses that promise no body are returned without decoding.
        if (!promisesBody(response)) {
            return response
        }
        val body = response.body ?: return response
        // Without Content-Encoding the body is returned unchanged.
        val encoding = response.header("Content-Encoding") ?: return response
        val decoded = when {
            // Matching ignores case. A list such as "gzip, br" falls through to else and is
            // returned still encoded.
            encoding.equals(
                "br",
                ignoreCase = true,
            ) -> BrotliInputStream(body.source().inputStream()).source()

            encoding.equals(
                "gzip",
                ignoreCase = true,
            ) -> GzipSource(body.source())

            else -> return response
        }.buffer()
        // Both headers describe the encoded bytes. The decoded length is not known in advance, so
        // it is given as -1.
        return response.newBuilder().also { builder ->
            builder.headers.removeAll("Content-Encoding")
            builder.headers.removeAll("Content-Length")
            builder.body = SourceResponseBody(
                body.contentType(),
                -1L,
                decoded,
            )
        }.build()
    }
}
