/*
 * Writes favourite articles straight through the article table's SQL driver. saveArticle inserts
 * the row when it is absent, and markFavorite then flags it as a synced favourite, so calling them
 * in that order gives the update a row to hit. Both notify the article table's listeners
 * afterwards so its queries rerun. RowMapperAdapter, FavoriteRowMapper and ArticleArgsBinder are
 * the column reader, the row constructor and the argument binder used by these statements and the
 * favoriteIds query.
 */
package unnamed

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Stores the favourite articles in the article table; ResultMapper's branch 16 replaces the stored
 * favourites with a given list inside one transaction.
 */
class FavoriteSync(val database: AppDatabase) {

    /** Adds the article row if it is not stored yet. */
    fun saveArticle(idIssue: String, idArticle: String, title: String?) {
        val queries = database.articleQueries
        // With INSERT OR IGNORE, a row that conflicts with a stored one is skipped, so the stored
        // title is kept. 3 is the statement's parameter count, and binding indexes start at 0.
        queries.driver.execute(null, "INSERT OR IGNORE INTO article(id_issue, id_article, title) VALUES (?, ?, ?)", 3) {
            bindString(0, idIssue)
            bindString(1, idArticle)
            bindString(2, title)
        }
        // Tells listeners the "article" table changed, even when the insert was ignored.
        queries.notifyQueries(0, ArticleTableListeners.favoritesChanged)
    }

    /** Marks the stored article as a favourite that is already synced. */
    fun markFavorite(idIssue: String, idArticle: String) {
        val queries = database.articleQueries
        // Without a matching row nothing changes. favorite_state 0 with favorite_synced 1 records
        // the favourite as already synced.
        queries.driver.execute(null, "UPDATE article\nSET favorite = 1,\nfavorite_state = 0,\nfavorite_synced = 1\nWHERE id_article = ? AND id_issue = ?", 2,
            ArticleArgsBinder(idArticle, idIssue, 0))
        queries.notifyQueries(0, ArticleTableListeners.favoritesChanged)
    }
}

/** A row of Article.sq:favoriteIds. */
data class FavoriteArticle(val idIssue: String, val idArticle: String, val title: String?, val favorite: Long) {
    /** The article's key in the table: its issue and its article id. */
    val id: Pair<String, String> get() = idIssue to idArticle
}

/** The default mapper of favoriteIds: the row as a [FavoriteArticle]. */
object FavoriteRowMapper {
    /**
     * The constructor reference matches the (id_issue, id_article, title, favorite) column order.
     */
    val instance: (String, String, String?, Long) -> Any = ::FavoriteArticle
}

/** Reads a favoriteIds row (id_issue, id_article, title, favorite) and hands it to [mapper]. */
class RowMapperAdapter(private val mapper: (String, String, String?, Long) -> Any, private val kind: Int) : (SqlCursor) -> Any {
    /**
     * Columns 0, 1 and 3 must not be null, or !! throws; the title at column 2 may be null.
     */
    override fun invoke(cursor: SqlCursor): Any =
        mapper(cursor.getString(0)!!, cursor.getString(1)!!, cursor.getString(2), cursor.getLong(3)!!)
}

/** Binds an article statement's `id_article = ? AND id_issue = ?`. */
class ArticleArgsBinder(private val idArticle: String, private val idIssue: String, private val kind: Int) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Index 0 is the first ? (id_article) and index 1 the second (id_issue); swapping the
        // constructor arguments would match no row.
        statement.bindString(0, idArticle)
        statement.bindString(1, idIssue)
    }
}

/** The tables an article statement changes. */
object ArticleTableListeners {
    /**
     * notifyQueries calls this with an emitter; naming "article" makes every query listening on
     * that table rerun.
     */
    val favoritesChanged: ((String) -> Unit) -> Unit = { emit -> emit("article") }
}
