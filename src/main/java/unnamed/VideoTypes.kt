/*
 * Small value types and string helpers for the video and image code. joinParts adds no separator,
 * so joinParts("a", "b") gives "ab".
 */
package unnamed

/** Where a video is hosted; its name is parcelled and joined into the video's unique id. */
enum class VideoProvider { DAILYMOTION }

/** A player's sound or autoplay setting, parcelled by its name. */
enum class PlaybackSetting { DISABLE_BY_DEFAULT }

/** The point an image crop keeps in view, as the resizer's calls take it. */
class FocusPoint

/** Joins the parts into one string, as the compiled string templates do. */
fun joinParts(vararg parts: String): String = parts.joinToString("")

/**
 * True for empty text and for text made only of whitespace.
 */
fun CharSequence.isBlankText(): Boolean = isBlank()
