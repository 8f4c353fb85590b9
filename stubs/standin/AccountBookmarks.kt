package standin

import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * Part of the account service stand-in (AccountServiceStandIn): each account's bookmarks, by
 * folder, for the account whose access token the request's Authorization header carries.
 *
 * Root fields answered (under the alias "response"):
 * - `bookmarks(folder, offset, limit)`: a page of the folder's bookmarks `[{id, url, title, subtitle, image}]`;
 * - `addBookmark(folder, bookmark)`: adds or replaces the bookmark, true;
 * - `removeBookmark(folder, id)`: removes it, true.
 * Without a token it answers the error UNAUTHENTICATED.
 */
internal class AccountBookmarks {
    private val folders = HashMap<String, LinkedHashMap<String, JSONObject>>()

    /** The answer's "response" value for a bookmark [query], an error code, or null for another query. */
    @Synchronized
    fun answer(authorization: String?, query: String, variables: JSONObject): Result<Any>? {
        val operation = listOf("addBookmark", "removeBookmark", "bookmarks").firstOrNull { "$it(" in query } ?: return null
        val account = authorization?.let { accountOf(it) } ?: return Result.failure(Exception("UNAUTHENTICATED"))
        val folder = folders.getOrPut("$account/${variables.getString("folder")}") { LinkedHashMap() }
        return Result.success(
            when (operation) {
                "addBookmark" -> variables.getJSONObject("bookmark").let { folder[it.getString("id")] = it; true }
                "removeBookmark" -> folder.remove(variables.getString("id")) != null || true
                else -> JSONArray(folder.values.drop(variables.getInt("offset")).take(variables.getInt("limit")))
            }
        )
    }

    /** The account id ("sub") of an unsigned access token. */
    private fun accountOf(token: String): String? = runCatching {
        JSONObject(String(Base64.getUrlDecoder().decode(token.removePrefix("Bearer ").split('.')[1]))).getString("sub")
    }.getOrNull()
}
