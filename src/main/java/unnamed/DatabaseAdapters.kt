/*
 * Converts between SQLite's stored values and the Kotlin types that rows use, and provides holders
 * that group each table's adapters by column. Every lateinit field of a holder must be set before
 * a query that reads it runs; otherwise the access throws. A value of the wrong type fails with
 * ClassCastException rather than being converted.
 */
package unnamed

import app.cash.sqldelight.ColumnAdapter
import java.time.LocalDate

// Column adapters of AppDatabase's tables, as AppModule.provideAppDatabase builds them. Every
// adapter is typed loosely (ColumnAdapter<Any, Any>) and casts its values, as the generated queries that use them do.

/** INTEGER columns read as Int. */
class IntColumnAdapter : ColumnAdapter<Any, Any> {
    /**
     * Stored values must fit in Int, because toInt keeps only the low 32 bits; for example,
     * 4294967301 would read as 5.
     */
    override fun decode(databaseValue: Any): Any = (databaseValue as Long).toInt()

    override fun encode(value: Any): Any = (value as Int).toLong()

    companion object {
        val DEFAULT = IntColumnAdapter()
    }
}

/** REAL columns (format_ratio, read_progress) read as Float. */
class DoubleColumnAdapter : ColumnAdapter<Any, Any> {
    /**
     * Narrowing to Float keeps about seven significant digits, so 0.123456789 reads back as about
     * 0.12345679.
     */
    override fun decode(databaseValue: Any): Any = (databaseValue as Double).toFloat()

    override fun encode(value: Any): Any = (value as Float).toDouble()

    companion object {
        val DEFAULT = DoubleColumnAdapter()
    }
}

/** TEXT date columns (issue.release_date) stored as ISO dates. */
class DateColumnAdapter : ColumnAdapter<Any, Any> {
    /**
     * Expects ISO yyyy-MM-dd text; anything else makes LocalDate.parse throw
     * DateTimeParseException.
     */
    override fun decode(databaseValue: Any): Any = LocalDate.parse(databaseValue as String)

    /**
     * LocalDate.toString writes the same ISO form that decode parses, so a value survives encode
     * followed by decode.
     */
    override fun encode(value: Any): Any = (value as LocalDate).toString()

    companion object {
        val DEFAULT = DateColumnAdapter()
    }
}

/** TEXT columns holding a list of strings, one comma between items. */
class ListColumnAdapter : ColumnAdapter<Any, Any> {
    /**
     * An empty string has to mean an empty list, because split would return one empty item.
     * Otherwise "a,b" reads as [a, b]. Items must not contain commas, since split would break them
     * apart.
     */
    override fun decode(databaseValue: Any): Any =
        if ((databaseValue as String).isEmpty()) emptyList() else databaseValue.split(",")

    /**
     * Each item is written with its toString, and an empty list becomes the empty string that
     * decode reads back as empty.
     */
    override fun encode(value: Any): Any = (value as List<*>).joinToString(",")
}

/**
 * Four values set one by one: HomeNewsSelection's adapters (selectionType, position, startDate,
 * endDate), and the connect SDK's API settings (URL, AWS app id, API key, token source).
 */
class ValueQuad {
    /**
     * Reading any of these four fields before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var first: Any
    lateinit var second: Any
    lateinit var third: Any
    lateinit var fourth: Any
}

/** RecentSearch: last_access. */
class RecentSearchAdapter(val last_accessAdapter: ColumnAdapter<Any, Any>)

/** selections: the list column. */
class SelectionsAdapter(val listAdapter: ColumnAdapter<Any, Any>)

/**
 * Groups the article table's column adapters; as with the other holders, every field must be set
 * before a row is read.
 */
class ArticleAdapter {
    lateinit var word_countAdapter: ColumnAdapter<Any, Any>
    lateinit var caracter_countAdapter: ColumnAdapter<Any, Any>
    lateinit var reading_countAdapter: ColumnAdapter<Any, Any>
    lateinit var like_countAdapter: ColumnAdapter<Any, Any>
    lateinit var favorite_stateAdapter: ColumnAdapter<Any, Any>
    lateinit var read_progressAdapter: ColumnAdapter<Any, Any>
}

class BrandAdapter {
    lateinit var positionAdapter: ColumnAdapter<Any, Any>
    lateinit var favorite_stateAdapter: ColumnAdapter<Any, Any>
}

/**
 * issue's adapters. AppModule names it IssueAdapter, a name KioskBrandFragment already takes for
 * its list adapter.
 */
class IssueTableAdapter {
    lateinit var numberAdapter: ColumnAdapter<Any, Any>
    lateinit var pagesAdapter: ColumnAdapter<Any, Any>
    lateinit var release_dateAdapter: ColumnAdapter<Any, Any>
    lateinit var format_ratioAdapter: ColumnAdapter<Any, Any>
    lateinit var favorite_stateAdapter: ColumnAdapter<Any, Any>
    lateinit var last_seen_pageAdapter: ColumnAdapter<Any, Any>
    lateinit var availableFormatAdapter: ColumnAdapter<Any, Any>
    lateinit var userLastSeenPageAdapter: ColumnAdapter<Any, Any>
    lateinit var siblingsAdapter: ColumnAdapter<Any, Any>

    // The names the generated row mappers (ResultMapper) read these adapters under.
    val dateAdapter: ColumnAdapter<Any, Any> get() = release_dateAdapter
    val doubleColumnAdapter: ColumnAdapter<Any, Any> get() = format_ratioAdapter
    val longColumnAdapter: ColumnAdapter<Any, Any> get() = numberAdapter
    val nullableColumnAdapter: ColumnAdapter<Any, Any> get() = availableFormatAdapter
    /**
     * These getters are only aliases: listAdapter and nullableColumnAdapter return the same
     * adapter, as do optionalColumnAdapter and extraColumnAdapter, and each getter throws until
     * its underlying field is set.
     */
    val listAdapter: ColumnAdapter<Any, Any> get() = availableFormatAdapter
    val optionalColumnAdapter: ColumnAdapter<Any, Any> get() = siblingsAdapter
    val extraColumnAdapter: ColumnAdapter<Any, Any> get() = siblingsAdapter
}
