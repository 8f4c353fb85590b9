/*
 * A BookmarkState case that holds a list of bookmarks, whose elements may be of any type or null.
 */
package unnamed

class BookmarkList(
    val bookmarks: List<Any?>,
) : BookmarkState()
