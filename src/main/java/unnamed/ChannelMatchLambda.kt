package unnamed

class ChannelMatchLambda(
    val target: MediaItem,
    val kind: Int
) : ArityLambda(1), (Any) -> Any? {

    /**
     * Kind 0 tests a visible MediaItem; any other kind tests whether a Playlist contains target.
     */
    override fun invoke(it: Any): Any? {
        when (kind) {
            0 -> {
                val m = it as MediaItem
                return !m.isHidden && m.id == target.id
            }
            else -> {
                val r = it as Playlist
                return r.containsItem(target)
            }
        }
    }
}
