package unnamed

object CreateSubscriptionGooglePlayAdapter : f8<CreateSubscriptionGooglePlayData> {
  private val RESPONSE_NAMES: List<String> = listOf("createSubscriptionGooglePlay")

  override fun a(reader: z43, customScalarAdapters: i31): CreateSubscriptionGooglePlayData {
    var request: GooglePlaySubscriptionRequest? = null
    while (true) {
      when (reader.o0(RESPONSE_NAMES)) {
        // Index 0 reads the request through the wrapped adapter; any other index stops reading, so
        // an absent field leaves request null.
        0 -> request = l8.b(l8.c(GooglePlaySubscriptionRequestAdapter)).a(reader, customScalarAdapters) as GooglePlaySubscriptionRequest?
        else -> break
      }
    }
    return CreateSubscriptionGooglePlayData(
      request = request
    )
   }

  override fun b(writer: u53, customScalarAdapters: i31, value: CreateSubscriptionGooglePlayData) {
    writer.z0("createSubscriptionGooglePlay")
    l8.b(l8.c(GooglePlaySubscriptionRequestAdapter)).b(writer, customScalarAdapters, value.request)
  }
}
