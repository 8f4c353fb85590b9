package unnamed

object MessageAdapter : f8<MessageData> {
  private val RESPONSE_NAMES: List<String> = listOf("message")

  override fun a(reader: z43, customScalarAdapters: i31): MessageData {
    var message: String? = null
    // Reads while o0 returns 0; any other result ends the loop, so an absent field leaves message
    // null.
    while (true) {
      when (reader.o0(RESPONSE_NAMES)) {
        0 -> message = l8.i.a(reader, customScalarAdapters) as String?
        else -> break
      }
    }
    return MessageData(
      message = message
    )
   }

  override fun b(writer: u53, customScalarAdapters: i31, value: MessageData) {
    writer.z0("message")
    l8.i.b(writer, customScalarAdapters, value.message)
  }
}
