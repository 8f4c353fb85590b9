/*
 * Orders entries for sorting, with the comparison chosen by kind.
 */
package unnamed

import com.telsanex.bliss.data.model.ArticlePageInfo

/** Comparators told apart by [kind]; kind 11 orders table-of-contents pages by number. */
class EntryComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // Ascending by page, as page's own compareTo orders it. Entries that are not
        // ArticlePageInfo fail with ClassCastException, and any other kind throws on the first
        // comparison.
        11 -> (a as ArticlePageInfo).page.compareTo((b as ArticlePageInfo).page)
        else -> throw IllegalStateException("EntryComparator $kind")
    }
}
