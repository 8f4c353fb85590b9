package unnamed

import java.time.LocalDate

// Column adapters of AppDatabase's tables, as AppModule.provideAppDatabase builds them. Every
// adapter is typed loosely (hn0) and casts its values, as the generated queries that use them do.

/** INTEGER columns read as Int. */
class IntColumnAdapter : hn0 {
    override fun decode(databaseValue: Any): Any = (databaseValue as Long).toInt()

    override fun encode(value: Any): Any = (value as Int).toLong()

    companion object {
        val DEFAULT = IntColumnAdapter()
    }
}

/** REAL columns (format_ratio, read_progress) read as Float. */
class DoubleColumnAdapter : hn0 {
    override fun decode(databaseValue: Any): Any = (databaseValue as Double).toFloat()

    override fun encode(value: Any): Any = (value as Float).toDouble()

    companion object {
        val DEFAULT = DoubleColumnAdapter()
    }
}

/** TEXT date columns (issue.release_date) stored as ISO dates. */
class DateColumnAdapter : hn0 {
    override fun decode(databaseValue: Any): Any = LocalDate.parse(databaseValue as String)

    override fun encode(value: Any): Any = (value as LocalDate).toString()

    companion object {
        val DEFAULT = DateColumnAdapter()
    }
}

/** TEXT columns holding a list of strings, one comma between items. */
class ListColumnAdapter : hn0 {
    override fun decode(databaseValue: Any): Any =
        if ((databaseValue as String).isEmpty()) emptyList() else databaseValue.split(",")

    override fun encode(value: Any): Any = (value as List<*>).joinToString(",")
}

/** The Moshi-backed column adapters (JSON lists, read events, ISO date-times). */
typealias ValueColumnAdapter = JsonValueAdapter

/** A table with one adapted column; kind says which (see AdapterHolder). */
typealias TableColumnAdapter = AdapterHolder

/**
 * Four values set one by one: HomeNewsSelection's adapters (selectionType, position, startDate,
 * endDate), and the connect SDK's API settings (URL, AWS app id, API key, token source).
 */
class ValueQuad {
    lateinit var first: Any
    lateinit var second: Any
    lateinit var third: Any
    lateinit var fourth: Any
}

/** RecentSearch: last_access. */
class RecentSearchAdapter(val last_accessAdapter: hn0)

/**
 * selections: the list column. AppModule names it ApiClient, a name other files take for other
 * types.
 */
class SelectionsAdapter(val listAdapter: hn0)

class ArticleAdapter {
    lateinit var word_countAdapter: hn0
    lateinit var caracter_countAdapter: hn0
    lateinit var reading_countAdapter: hn0
    lateinit var like_countAdapter: hn0
    lateinit var favorite_stateAdapter: hn0
    lateinit var read_progressAdapter: hn0
}

class BrandAdapter {
    lateinit var positionAdapter: hn0
    lateinit var favorite_stateAdapter: hn0
}

/**
 * issue's adapters. AppModule names it IssueAdapter, a name KioskBrandFragment already takes for
 * its list adapter.
 */
class IssueTableAdapter {
    lateinit var numberAdapter: hn0
    lateinit var pagesAdapter: hn0
    lateinit var release_dateAdapter: hn0
    lateinit var format_ratioAdapter: hn0
    lateinit var favorite_stateAdapter: hn0
    lateinit var last_seen_pageAdapter: hn0
    lateinit var availableFormatAdapter: hn0
    lateinit var userLastSeenPageAdapter: hn0
    lateinit var siblingsAdapter: hn0

    // The names the generated row mappers (ResultMapper) read these adapters under.
    val dateAdapter: hn0 get() = release_dateAdapter
    val doubleColumnAdapter: hn0 get() = format_ratioAdapter
    val longColumnAdapter: hn0 get() = numberAdapter
    val nullableColumnAdapter: hn0 get() = availableFormatAdapter
    val listAdapter: hn0 get() = availableFormatAdapter
    val optionalColumnAdapter: hn0 get() = siblingsAdapter
    val extraColumnAdapter: hn0 get() = siblingsAdapter
}

typealias IssueAdapters = IssueTableAdapter
typealias ListColumnAdapters = IssueTableAdapter
