/*
 * Maps article data to a Bookmark whose path joins the prefix and suffix, and maps a bookmark back
 * to an ArticleRef by splitting its id.
 */
package unnamed

class ArticleBookmarkMapper : BookmarkMapper {
    override fun getType(): String = "bookmark:article"

    override fun toBookmark(data: Any): Bookmark {
        data as ArticleData
        return Bookmark(
            data.id,
            "/article/${data.pathPrefix}/${data.pathSuffix}",
            data.title,
            data.subtitle,
            null
        )
    }

    override fun fromBookmark(bookmark: Bookmark): Any {
        // The id needs at least two dash-separated parts: 12-34 gives issue 12 and article 34,
        // while an id with no dash makes the destructuring throw.
        val (issueId, articleId) = bookmark.id.split("-")
        return ArticleRef(
            articleId,
            issueId,
            bookmark.title,
            bookmark.subtitle
        )
    }
}
