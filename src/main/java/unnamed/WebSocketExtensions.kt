/*
 * Holds parsed WebSocket extension settings: the deflate flag, plus window bits and
 * context-takeover flags for each side.
 */
package unnamed

data class WebSocketExtensions(
  val perMessageDeflate: Boolean,
  val clientMaxWindowBits: Int?,
  val clientNoContextTakeover: Boolean,
  val serverMaxWindowBits: Int?,
  val serverNoContextTakeover: Boolean,
  val unknownValues: Boolean
)
