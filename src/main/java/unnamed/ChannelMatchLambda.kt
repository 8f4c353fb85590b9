/*
 * One-argument test chosen by kind: 0 matches a visible item with the target's id, and any other
 * kind checks that a playlist contains the target.
 */
package unnamed

class ChannelMatchLambda(
    val target: MediaItem,
    val kind: Int
) : ArityLambda(1), (Any) -> Any? {

    override fun invoke(value: Any): Any? {
        when (kind) {
            0 -> {
                val item = value as MediaItem
                return !item.isHidden && item.id == target.id
            }
            else -> {
                val playlist = value as Playlist
                return playlist.containsItem(target)
            }
        }
    }
}
