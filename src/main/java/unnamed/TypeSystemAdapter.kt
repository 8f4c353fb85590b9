package unnamed

import app.cash.sqldelight.db.AfterVersion

/**
 * The database schema (createSchema, migrate, getVersion).
 */
class TypeSystemAdapter : TypeSystemBackend
{

    // Creates every table, both views and all indexes of the current layout, then seeds one Region
    // row. Statements run in the order written, and none of them is wrapped in a transaction here.
    // A table may name a parent that is defined further down (article references issue before
    // issue exists) because SQLite checks REFERENCES only when rows are written. The plain CREATE
    // TABLE statements fail if their table already exists, so this path suits an empty database
    // only.
    override fun createSchema(driver: SqlDriver): MigrationResult {
        // Articles are keyed by the pair (id_issue, id_article), so the same article id can appear
        // under two issues. When foreign keys are enforced, deleting an issue removes its articles
        // through ON DELETE CASCADE. The favourite triple defaults to favorite 0, favorite_state 0
        // and favorite_synced 1, the same defaults that brand, category and issue use.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE article(
    id_issue TEXT NOT NULL REFERENCES issue(id) ON DELETE CASCADE,
    id_article TEXT NOT NULL,
    title TEXT,
    picture_url TEXT,
    body TEXT DEFAULT NULL,
    word_count INTEGER DEFAULT 0,
    caracter_count INTEGER NOT NULL DEFAULT 0,
    reading_count INTEGER NOT NULL DEFAULT 0,
    like_count INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1,
    last_modified INTEGER,
    last_access INTEGER NOT NULL DEFAULT -1,
    read_progress REAL NOT NULL DEFAULT 0, -- progress from 0 to 1
    urlACPM TEXT DEFAULT NULL,
    PRIMARY KEY (id_issue, id_article)
)"""
        )
        // Brands carry the same favourite triple as articles. last_modified is NOT NULL with no
        // default, so every insert must supply it.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE brand(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    description TEXT,
    type TEXT,
    image TEXT,
    position INTEGER,
    last_modified INTEGER NOT NULL, --unused
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1
)"""
        )
        // Many-to-many link between brands and categories. The composite key allows each pair
        // once, lets one brand sit in several categories, and BrandInfo later folds such a brand
        // into a single row.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE asso_brand_category(
    brand_id TEXT NOT NULL REFERENCES brand(id),
    category_id TEXT NOT NULL REFERENCES category(id),
    last_modified INTEGER NOT NULL,
    PRIMARY KEY (brand_id, category_id)
)"""
        )
        // Categories hold display data plus the favourite triple. is_regional defaults to 0 and is
        // the column that the step from 18 to 19 appends.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE category(
    id TEXT NOT NULL PRIMARY KEY,
    title TEXT,
    subtitle TEXT,
    description TEXT,
    visible INTEGER DEFAULT 0,
    image TEXT,
    color_hex TEXT,
    position INTEGER,
    last_modified INTEGER NOT NULL,
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1,
    is_regional INTEGER NOT NULL DEFAULT 0
)"""
        )
        // Each row places one article in a home selection for a date range, and position orders
        // HeadlinesView. startDate and endDate are stored as TEXT and belong to the five-column
        // key, so two rows that differ only in their dates are distinct entries.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE HomeNewsSelection(
    selection_name TEXT NOT NULL,
    selection_id TEXT NOT NULL,
    id_issue TEXT NOT NULL REFERENCES issue(id),
    id_article TEXT NOT NULL REFERENCES article(id_article),
    selectionType INTEGER NOT NULL DEFAULT -1,
    position INTEGER NOT NULL DEFAULT -1,
    startDate TEXT NOT NULL,
    endDate TEXT NOT NULL,
    selection_title TEXT DEFAULT NULL,
    PRIMARY KEY (id_issue, id_article, selectionType, startDate, endDate)
)"""
        )
        // Issue is the table most others point at: article, issueData, issuePage, issueRights,
        // TopActu and HomeNewsSelection all reference issue(id). storeProductId, availableFormat,
        // periodicity, userLastSeenPage, cover and siblings sit at the end in the same order in
        // which later migrate steps append them, so a fresh table and a migrated table list their
        // columns alike.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE issue(
    id TEXT NOT NULL PRIMARY KEY,
    brand_id TEXT,  --do not use
    category_id TEXT, --do not use
    title_id TEXT,
    title TEXT,
    number INTEGER NOT NULL DEFAULT 0,
    pages INTEGER NOT NULL DEFAULT 0,
    available_for_sale INTEGER DEFAULT 0,
    release_date TEXT,
    format_ratio REAL NOT NULL DEFAULT 1,
    has_toc INTEGER NOT NULL DEFAULT 0,
    is_free INTEGER NOT NULL DEFAULT 0,
    last_issue INTEGER NOT NULL DEFAULT 0, --unused
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1,
    wanted_offline INTEGER NOT NULL DEFAULT 0,
    last_upload TEXT, -- unused
    last_access INTEGER NOT NULL DEFAULT -1,
    last_fav INTEGER NOT NULL DEFAULT -1,
    last_dl INTEGER NOT NULL DEFAULT -1,
    last_seen_page INTEGER DEFAULT 0,
    last_modified INTEGER NOT NULL, -- unused
    storeProductId TEXT,
    availableFormat TEXT,
    periodicity TEXT,
    userLastSeenPage INTEGER,
    cover TEXT,
    siblings TEXT,
    FOREIGN KEY (brand_id) REFERENCES brand(id),
    FOREIGN KEY (category_id) REFERENCES category(id),
    FOREIGN KEY (title_id) REFERENCES title(id)
)"""
        )
        // The detail row uses the issue's id as its own primary key, so each issue has at most one
        // issueData row. ON DELETE CASCADE removes that row together with the issue.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE issueData(
    id TEXT NOT NULL PRIMARY KEY,
    summary TEXT,
    assets TEXT, -- zip url to download full content of issue
    loaded INTEGER NOT NULL DEFAULT 0,
    urlACPM TEXT,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (id) REFERENCES issue(id) ON DELETE CASCADE
)"""
        )
        // IssueOrder, Region and selections use IF NOT EXISTS, so their statements do not fail
        // when the table is already present; the other tables here use a plain CREATE TABLE.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE IF NOT EXISTS IssueOrder(
    id TEXT NOT NULL PRIMARY KEY,
    position INTEGER NOT NULL DEFAULT -1
)"""
        )
        // One row per page of an issue, keyed by (issueId, page). imageUrl is required and pdfUrl
        // may be NULL; this is the same shape that the step from 17 to 18 rebuilds.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE issuePage(
    issueId TEXT NOT NULL,
    page INTEGER NOT NULL DEFAULT 0,
    imageUrl TEXT NOT NULL,
    loaded INTEGER NOT NULL DEFAULT 0,
    pdfUrl TEXT,
    PRIMARY KEY (issueId, page),
    FOREIGN KEY (issueId) REFERENCES issue(id)
)"""
        )
        // issueId is the primary key, so an issue has at most one rights row; type is required and
        // productId is optional.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE issueRights(
    issueId TEXT NOT NULL PRIMARY KEY,
    type TEXT NOT NULL,
    productId TEXT,
    FOREIGN KEY (issueId) REFERENCES issue(id)
)"""
        )
        // Recent searches are keyed by (contentType, contentId), so searching the same content
        // again targets the same row. last_access is stored as TEXT and gets an index below.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE RecentSearch(
    contentType INTEGER NOT NULL,
    contentId TEXT NOT NULL,
    title TEXT,
    picture_url TEXT,
    last_access TEXT NOT NULL,
    PRIMARY KEY (contentType, contentId)
)"""
        )
        // Regions carry a selected flag that defaults to 0. The only row created here is the one
        // inserted at the end of this method.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE IF NOT EXISTS Region(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT NOT NULL,
    selected INTEGER NOT NULL DEFAULT 0
)"""
        )
        // selections has no primary key and no constraint beyond its column defaults, so identical
        // rows can be stored more than once.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE IF NOT EXISTS selections (
    image TEXT,
    titre TEXT,
    hexa TEXT,
    deeplink TEXT,
    description TEXT,
    active INTEGER DEFAULT 0,
    selection_from TEXT,
    selection_to TEXT,
    mostPopular INTEGER DEFAULT 0,
    parutions TEXT
)"""
        )
        // Titles belong to a brand and go with it through ON DELETE CASCADE. parent_id is
        // required, user_choice defaults to 1 and position defaults to -1.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE title(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    position INTEGER NOT NULL DEFAULT -1,
    name_no_accent TEXT,
    brandId TEXT NOT NULL,
    parent_id TEXT NOT NULL,
    user_choice INTEGER NOT NULL DEFAULT 1,
    FOREIGN KEY(brandId) REFERENCES brand(id) ON DELETE CASCADE
)"""
        )
        // Links titles to regions. Deleting either the title or the region removes the link
        // through ON DELETE CASCADE.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE TitleRegion(
    title_id TEXT NOT NULL REFERENCES title(id) ON DELETE CASCADE,
    region_id TEXT NOT NULL REFERENCES Region(id) ON DELETE CASCADE,
    PRIMARY KEY (title_id, region_id)
)"""
        )
        // Top news per category, keyed by (id_category, id_issue, id_article). id_category has no
        // REFERENCES clause, so no matching category row is required.
        SqlDriverSupport.execute(
            driver, null, """CREATE TABLE TopActu (
  id_issue TEXT NOT NULL REFERENCES issue(id),
  id_article TEXT NOT NULL REFERENCES article(id_article),
  id_category TEXT  NOT NULL,
  position INTEGER NOT NULL DEFAULT -1,
  PRIMARY KEY (id_category, id_issue, id_article)
)"""
        )
        // Flattens each brand with at most one of its categories. The LEFT OUTER JOINs keep brands
        // that have no category, and those get NULL categoryId, categoryTitle and categoryImage.
        // GROUP BY brand.id folds a brand linked to several categories into one row, and SQLite
        // takes the category columns from one of the grouped rows without a defined choice. For
        // example, a brand in categories A and B shows only A or only B.
        SqlDriverSupport.execute(
            driver, null, """CREATE VIEW IF NOT EXISTS BrandInfo
AS
SELECT brand.id,
       brand.name,
       brand.image,
       brand.description,
       category.id AS categoryId,
       category.title AS categoryTitle,
       category.image AS categoryImage
FROM brand
LEFT OUTER JOIN asso_brand_category ON asso_brand_category.brand_id = brand.id
LEFT OUTER JOIN category ON category.id = asso_brand_category.category_id
GROUP BY brand.id"""
        )
        // Joins each home selection entry to its article, issue, title and BrandInfo row, ordered
        // by HomeNewsSelection.position. These are inner joins, so an entry drops out when its
        // article, issue, title or brand row is missing. A brand without a category still passes,
        // with categoryTitle NULL. Unprefixed columns such as word_count and startDate resolve to
        // the only joined table that has them.
        SqlDriverSupport.execute(
            driver, null, """CREATE VIEW IF NOT EXISTS HeadlinesView
AS
SELECT
article.id_article,
article.id_issue,
issue.release_date,
article.picture_url,
article.title,
article.urlACPM,
word_count,
reading_count,
like_count,
read_progress,
article.favorite,
BrandInfo.image,
title.id AS titleId,
title.name AS titleName,
BrandInfo.categoryTitle,
startDate,
endDate,
selectionType
FROM article
JOIN HomeNewsSelection
    ON HomeNewsSelection.id_article = article.id_article AND HomeNewsSelection.id_issue = article.id_issue
JOIN issue
    ON issue.id = article.id_issue
JOIN title
    ON issue.title_id = title.id
JOIN BrandInfo
    ON BrandInfo.id = title.brandId
ORDER BY HomeNewsSelection.position"""
        )
        // Secondary indexes on columns used for sorting and lookup. Every index here except the
        // TopActu one uses IF NOT EXISTS.
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_article_last_modified ON article(last_modified)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_article_last_access ON article(last_access)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_brand_name ON brand(name)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS home_news_selection_idx_selection_id ON HomeNewsSelection(selection_id)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS home_news_selection_idx_position ON HomeNewsSelection(position)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_brand_id ON issue(brand_id)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_release_date ON issue(release_date)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_store_product_id ON issue(storeProductId)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_title_id ON issue(title_id)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_recent_search_last_access ON RecentSearch(last_access)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_position ON title(position)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_user_choice ON title(user_choice)""")
        SqlDriverSupport.execute(driver, null, """CREATE INDEX top_actu_idx_position ON TopActu(position)""")
        // Seeds the Region row with selected 1, the same row that the step from 18 to 19 inserts.
        // Because this is a plain INSERT, it fails if a Region row with that id already exists.
        SqlDriverSupport.execute(driver, null, """INSERT INTO Region VALUES ("-1", 'Toutes les régions', 1)""")
        // Reached only after every statement above has been issued. The result wraps Unit and
        // carries no further value.
        return MigrationResult(Unit)
    }

    companion object {
        @JvmField
        val SHARED_INSTANCE = TypeSystemAdapter()
        @JvmField
        val INSTANCE = TypeSystemAdapter()
        @JvmField
        val DEFAULT_INSTANCE: TypeSystemAdapter = TypeSystemAdapter()

        @JvmStatic
        @Synchronized
        fun noOp() {
        }
    }

    // Current schema version. It must be one more than the highest k tested in migrate, which is
    // 21 here, so raising it means adding a step for the old value.
    override fun getVersion(): Long {
        return 22
    }

    // Upgrades an existing database by running each step k in ascending order whenever oldVersion
    // <= k and newVersion > k; each step moves the layout from version k to k + 1. For example,
    // oldVersion 19 with newVersion 22 runs steps 19, 20 and 21 and skips every step below them.
    // The steps do not inspect the current layout, so oldVersion must be the version the file was
    // actually built at.
    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        callbacks: Array<out AfterVersion>
    ): MigrationResult {
        val module = arrayListOf<Any>()

        if (callbacks.isNotEmpty()) {
            val callback = callbacks[0]
            throw NullPointerException()
        }

        val iterator = module.sortedWith(Comparator { _, _ ->
            throw NullPointerException()
        }).iterator()

        if (iterator.hasNext()) {
            iterator.next()
            throw NullPointerException()
        }

        if (oldVersion < newVersion) {
            // Step 1 to 2 drops issue and creates it afresh without copying anything, so every
            // issue row held at version 1 is lost. The new table has no last_seen_page column; the
            // next step adds it.
            if (oldVersion <= 1 && newVersion > 1) {
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS issue""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE issue(
    id TEXT NOT NULL PRIMARY KEY,
    brand_id TEXT,
    category_id TEXT,
    title_id TEXT,
    title TEXT,
    number INTEGER NOT NULL DEFAULT 0,
    pages INTEGER NOT NULL DEFAULT 0,
    available_for_sale INTEGER DEFAULT 0,
    release_date TEXT,
    format_ratio REAL NOT NULL DEFAULT 1,
    has_toc INTEGER NOT NULL DEFAULT 0,
    last_issue INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    wanted_offline INTEGER NOT NULL DEFAULT 0,
    last_upload TEXT,
    last_access INTEGER NOT NULL DEFAULT -1,
    last_fav INTEGER NOT NULL DEFAULT -1,
    last_dl INTEGER NOT NULL DEFAULT -1,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (brand_id) REFERENCES brand(id),
    FOREIGN KEY (category_id) REFERENCES category(id),
    FOREIGN KEY (title_id) REFERENCES title(id)
)"""
                )
            }
            // Step 2 to 3 rebuilds issue to add last_seen_page, and every row copied from
            // issue_old gets 0 in that column.
            if (oldVersion <= 2 && newVersion > 2) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                // With legacy_alter_table on, renaming issue to issue_old leaves the REFERENCES
                // issue(id) clauses in other tables as they are rather than rewriting them to
                // issue_old. Once the new issue table exists, those clauses point at it again.
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = on""")
                // The rename, create, copy and drop below form one transaction that ends at the
                // COMMIT further down.
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")

                // The old rows stay in issue_old until the copy below has read them.
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue RENAME TO issue_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE issue(
    id TEXT NOT NULL PRIMARY KEY,
    brand_id TEXT,
    category_id TEXT,
    title_id TEXT,
    title TEXT,
    number INTEGER NOT NULL DEFAULT 0,
    pages INTEGER NOT NULL DEFAULT 0,
    available_for_sale INTEGER DEFAULT 0,
    release_date TEXT,
    format_ratio REAL NOT NULL DEFAULT 1,
    has_toc INTEGER NOT NULL DEFAULT 0,
    last_issue INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    wanted_offline INTEGER NOT NULL DEFAULT 0,
    last_upload TEXT,
    last_access INTEGER NOT NULL DEFAULT -1,
    last_fav INTEGER NOT NULL DEFAULT -1,
    last_dl INTEGER NOT NULL DEFAULT -1,
    last_seen_page INTEGER DEFAULT 0,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (brand_id) REFERENCES brand(id),
    FOREIGN KEY (category_id) REFERENCES category(id),
    FOREIGN KEY (title_id) REFERENCES title(id)
)"""
                )

                // INSERT OR IGNORE skips any old row that breaks a constraint of the new table,
                // such as a duplicate id or a NULL last_modified, instead of aborting the copy. A
                // skipped row is lost when issue_old is dropped.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO issue(id, brand_id, category_id, title_id, title, number, pages, available_for_sale, release_date, format_ratio, has_toc, last_issue, favorite, wanted_offline, last_upload, last_access, last_fav, last_dl, last_seen_page, last_modified)
SELECT id, brand_id, category_id, title_id, title, number, pages, available_for_sale, release_date, format_ratio, has_toc, last_issue, favorite, wanted_offline, last_upload, last_access, last_fav, last_dl, 0 AS last_seen_page, last_modified FROM issue_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS issue_old""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 3 to 4 rebuilds issueData with the foreign-keys-off transaction pattern, but
            // without touching legacy_alter_table.
            if (oldVersion <= 3 && newVersion > 3) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")

                SqlDriverSupport.execute(driver, null, """ALTER TABLE issueData RENAME TO issueData_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE issueData(
    id TEXT NOT NULL PRIMARY KEY,
    summary TEXT,
    assets TEXT,
    loaded INTEGER NOT NULL DEFAULT 0,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (id) REFERENCES issue(id)
)"""
                )

                // Every copied row gets loaded 0 whatever its old value was, and OR IGNORE drops
                // rows that break the new constraints.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO issueData(id, summary, assets, loaded, last_modified)
SELECT id, summary, assets, 0 AS loaded, last_modified FROM issueData_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS issueData_old""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 4 to 5 adds the article_favorite table and rebuilds issueData again. This time
            // the rebuild adds urlACPM and ON DELETE CASCADE on the issue reference.
            if (oldVersion <= 4 && newVersion > 4) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")
                // article_favorite is keyed by (id, issue_id). Step 7 renames these columns to
                // id_article and id_issue, and step 10 drops the whole table.
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE IF NOT EXISTS article_favorite(
    id TEXT NOT NULL,
    headline TEXT NOT NULL,
    issue_id TEXT NOT NULL REFERENCES issue(id),
    last_modified INTEGER NOT NULL,
    PRIMARY KEY (id, issue_id)
)"""
                )

                SqlDriverSupport.execute(driver, null, """ALTER TABLE issueData RENAME TO issueData_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE issueData(
    id TEXT NOT NULL PRIMARY KEY,
    summary TEXT,
    assets TEXT,
    loaded INTEGER NOT NULL DEFAULT 0,
    urlACPM TEXT,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (id) REFERENCES issue(id) ON DELETE CASCADE
)"""
                )

                // urlACPM starts as NULL, and loaded is reset to 0 for every copied row, as in
                // step 3.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO issueData(id, summary, assets, loaded, urlACPM, last_modified)
SELECT id, summary, assets, 0 AS loaded, NULL, last_modified FROM issueData_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS issueData_old""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 5 to 6 rebuilds brand and category inside one transaction. Both old tables are
            // kept until both copies have run, and only then are they dropped.
            if (oldVersion <= 5 && newVersion > 5) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = on""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")

                SqlDriverSupport.execute(driver, null, """ALTER TABLE brand RENAME TO brand_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE brand(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    description TEXT,
    type TEXT,
    image TEXT,
    position INTEGER,
    last_modified INTEGER NOT NULL
)"""
                )

                // Every copied brand gets position 0, so existing brands tie on position until new
                // values are written. The category copy below does the same.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO brand(id, name, description, type, image, position, last_modified)
SELECT id, name, description, type, image, 0 AS position, last_modified FROM brand_old"""
                )

                // The category rename also runs with legacy_alter_table on, so references to
                // category in other tables keep naming category and point at the rebuilt table.
                SqlDriverSupport.execute(driver, null, """ALTER TABLE category RENAME TO category_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE category(
    id TEXT NOT NULL PRIMARY KEY,
    title TEXT,
    subtitle TEXT,
    description TEXT,
    visible INTEGER DEFAULT 0,
    image TEXT,
    color_hex TEXT,
    position INTEGER,
    last_modified INTEGER NOT NULL
)"""
                )

                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO category(id, title, subtitle, description, visible, image, color_hex, position, last_modified)
SELECT id, title, subtitle, description, visible, image, color_hex, 0 AS position, last_modified FROM category_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS brand_old""")

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS category_old""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 6 to 7 rebuilds issue to add is_free, using the same rename, create, copy and
            // drop sequence.
            if (oldVersion <= 6 && newVersion > 6) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = on""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")

                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue RENAME TO issue_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE issue(
    id TEXT NOT NULL PRIMARY KEY,
    brand_id TEXT,
    category_id TEXT,
    title_id TEXT,
    title TEXT,
    number INTEGER NOT NULL DEFAULT 0,
    pages INTEGER NOT NULL DEFAULT 0,
    available_for_sale INTEGER DEFAULT 0,
    release_date TEXT,
    format_ratio REAL NOT NULL DEFAULT 1,
    has_toc INTEGER NOT NULL DEFAULT 0,
    is_free INTEGER NOT NULL DEFAULT 0,
    last_issue INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    wanted_offline INTEGER NOT NULL DEFAULT 0,
    last_upload TEXT,
    last_access INTEGER NOT NULL DEFAULT -1,
    last_fav INTEGER NOT NULL DEFAULT -1,
    last_dl INTEGER NOT NULL DEFAULT -1,
    last_seen_page INTEGER DEFAULT 0,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (brand_id) REFERENCES brand(id),
    FOREIGN KEY (category_id) REFERENCES category(id),
    FOREIGN KEY (title_id) REFERENCES title(id)
)"""
                )

                // Existing issues get is_free 0 and keep their last_seen_page.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO issue(id, brand_id, category_id, title_id, title, number, pages, available_for_sale, release_date, format_ratio, has_toc, is_free, last_issue, favorite, wanted_offline, last_upload, last_access, last_fav, last_dl, last_seen_page, last_modified)
SELECT id, brand_id, category_id, title_id, title, number, pages, available_for_sale, release_date, format_ratio, has_toc, 0 AS is_free, last_issue, favorite, wanted_offline, last_upload, last_access, last_fav, last_dl, last_seen_page, last_modified FROM issue_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS issue_old""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 7 to 8 rebuilds issue to add favorite_state and favorite_synced. In the same
            // transaction it rebuilds article_favorite with renamed key columns and the favourite
            // triple.
            if (oldVersion <= 7 && newVersion > 7) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = on""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")

                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue RENAME TO issue_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE issue(
    id TEXT NOT NULL PRIMARY KEY,
    brand_id TEXT,
    category_id TEXT,
    title_id TEXT,
    title TEXT,
    number INTEGER NOT NULL DEFAULT 0,
    pages INTEGER NOT NULL DEFAULT 0,
    available_for_sale INTEGER DEFAULT 0,
    release_date TEXT,
    format_ratio REAL NOT NULL DEFAULT 1,
    has_toc INTEGER NOT NULL DEFAULT 0,
    is_free INTEGER NOT NULL DEFAULT 0,
    last_issue INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1,
    wanted_offline INTEGER NOT NULL DEFAULT 0,
    last_upload TEXT,
    last_access INTEGER NOT NULL DEFAULT -1,
    last_fav INTEGER NOT NULL DEFAULT -1,
    last_dl INTEGER NOT NULL DEFAULT -1,
    last_seen_page INTEGER DEFAULT 0,
    last_modified INTEGER NOT NULL,
    FOREIGN KEY (brand_id) REFERENCES brand(id),
    FOREIGN KEY (category_id) REFERENCES category(id),
    FOREIGN KEY (title_id) REFERENCES title(id)
)"""
                )

                // is_free and last_seen_page are copied. The new favourite
                // columns start at state 0 and synced 1.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO issue(id, brand_id, category_id, title_id, title, number, pages, available_for_sale, release_date, format_ratio, has_toc, is_free, last_issue, favorite, favorite_state, favorite_synced, wanted_offline, last_upload, last_access, last_fav, last_dl, last_seen_page, last_modified)
SELECT id, brand_id, category_id, title_id, title, number, pages, available_for_sale, release_date, format_ratio, has_toc, is_free, last_issue, favorite, 0 AS favorite_state, 1 AS favorite_synced, wanted_offline, last_upload, last_access, last_fav, last_dl, last_seen_page, last_modified FROM issue_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS issue_old""")

                SqlDriverSupport.execute(driver, null, """ALTER TABLE article_favorite RENAME TO article_favorite_old""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE article_favorite(
    id_issue TEXT NOT NULL REFERENCES issue(id),
    id_article TEXT NOT NULL,
    headline TEXT NOT NULL,
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1,
    last_modified INTEGER NOT NULL,
    PRIMARY KEY (id_issue, id_article)
)"""
                )

                // The old id and issue_id map to id_article and id_issue. Every old row becomes
                // favorite 1, favorite_state 0 and favorite_synced 1, so an article's presence in
                // the old table is taken to mean it is a favourite.
                SqlDriverSupport.execute(
                    driver, null, """INSERT OR IGNORE INTO article_favorite(id_issue, id_article, headline, favorite, favorite_state, favorite_synced, last_modified)
SELECT issue_id, id, headline, 1 AS favorite, 0 AS favorite_state, 1 AS favorite_synced, last_modified FROM article_favorite_old"""
                )

                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS article_favorite_old""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 8 to 9 only adds an index, and IF NOT EXISTS lets this statement run again
            // without error.
            if (oldVersion <= 8 && newVersion > 8) {
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_release_date ON issue(release_date)""")
            }
            // Step 9 to 10 appends columns with ALTER TABLE ADD COLUMN, which fills existing rows
            // with the default: NULL for storeProductId and productId, -1 for title.position. The
            // ADD COLUMN statements carry no IF NOT EXISTS guard and fail if the column is already
            // present.
            if (oldVersion <= 9 && newVersion > 9) {
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_brand_name ON brand(name)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_brand_id ON issue(brand_id)""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue ADD COLUMN storeProductId TEXT""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issueRights ADD COLUMN productId TEXT""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE title ADD COLUMN position INTEGER DEFAULT -1""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_position ON title(position)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_store_product_id ON issue(storeProductId)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_issue_title_id ON issue(title_id)""")
            }
            if (oldVersion <= 10 && newVersion > 10) {
                // drop old tables
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS article_favorite""")
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS asso_issue_section""")
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS section""")
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS asso_brand_title""")
                // Dropping title discards every title row, so the recreated table starts empty. It
                // requires last_modified, a column that the rebuild in step 18 leaves out.
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS title""")

                // create table title
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE title(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    last_modified INTEGER NOT NULL,
    position INTEGER DEFAULT -1,
    name_no_accent TEXT,
    brandId TEXT NOT NULL,
    FOREIGN KEY (brandId) REFERENCES brand(id) ON DELETE CASCADE
)"""
                )

                // article is created with a plain CREATE TABLE, so this statement fails if an
                // article table already exists at version 10. urlACPM is added later, in step 14.
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE article(
    id_issue TEXT NOT NULL REFERENCES issue(id) ON DELETE CASCADE,
    id_article TEXT NOT NULL,
    title TEXT,
    picture_url TEXT,
    body TEXT DEFAULT NULL,
    word_count INTEGER DEFAULT 0,
    caracter_count INTEGER NOT NULL DEFAULT 0,
    reading_count INTEGER NOT NULL DEFAULT 0,
    like_count INTEGER NOT NULL DEFAULT 0,
    favorite INTEGER NOT NULL DEFAULT 0,
    favorite_state INTEGER NOT NULL DEFAULT 0,
    favorite_synced INTEGER NOT NULL DEFAULT 1,
    last_modified INTEGER,
    last_access INTEGER NOT NULL DEFAULT -1,
    read_progress REAL NOT NULL DEFAULT 0, -- progress from 0 to 1
    PRIMARY KEY (id_issue, id_article)
)"""
                )
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_article_last_modified ON article(last_modified)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_article_last_access ON article(last_access)""")
                // HomeNewsSelection starts without selection_title, which step 21 appends.
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE HomeNewsSelection(
    selection_name TEXT NOT NULL,
    selection_id TEXT NOT NULL,
    id_issue TEXT NOT NULL REFERENCES issue(id),
    id_article TEXT NOT NULL REFERENCES article(id_article),
    selectionType INTEGER NOT NULL DEFAULT -1,
    position INTEGER NOT NULL DEFAULT -1,
    startDate TEXT NOT NULL,
    endDate TEXT NOT NULL,
    PRIMARY KEY (id_issue, id_article, selectionType, startDate, endDate)
)"""
                )
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS home_news_selection_idx_selection_id ON HomeNewsSelection(selection_id)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS home_news_selection_idx_position ON HomeNewsSelection(position)""")

                // This first HeadlinesView reaches brand data through an inline subquery with a
                // LEFT OUTER JOIN. A title whose brand is missing therefore still yields a row
                // with NULL image and categoryTitle, and a brand in two categories yields two rows
                // per article. Step 13 replaces this view with an inner join on BrandInfo.
                SqlDriverSupport.execute(
                    driver, null, """CREATE VIEW IF NOT EXISTS HeadlinesView
AS
SELECT
article.id_article,
article.id_issue,
issue.release_date,
article.picture_url,
article.title,
word_count,
reading_count,
like_count,
read_progress,
article.favorite,
brandInfo.image,
title.id AS titleId,
title.name AS titleName,
brandInfo.categoryTitle,
startDate,
endDate,
selectionType
FROM article
JOIN HomeNewsSelection
    ON HomeNewsSelection.id_article = article.id_article AND HomeNewsSelection.id_issue = article.id_issue
JOIN issue
    ON issue.id = article.id_issue
JOIN title
    ON issue.title_id = title.id
LEFT OUTER JOIN
  (
  SELECT brand.id, brand.name, category.title AS categoryTitle , brand.image
       FROM brand
       LEFT OUTER JOIN asso_brand_category ON asso_brand_category.brand_id = brand.id
       LEFT OUTER JOIN category ON category.id = asso_brand_category.category_id
   ) AS brandInfo
 ON brandInfo.id = title.brandId
ORDER BY HomeNewsSelection.position"""
                )

                // SQLite accepts ADD COLUMN with NOT NULL only when a non-NULL default is given,
                // which these statements supply. Existing brands get favorite 0, favorite_state 0
                // and favorite_synced 1.
                SqlDriverSupport.execute(driver, null, """ALTER TABLE brand ADD COLUMN favorite INTEGER NOT NULL DEFAULT 0""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE brand ADD COLUMN favorite_state INTEGER NOT NULL DEFAULT 0""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE brand ADD COLUMN favorite_synced INTEGER NOT NULL DEFAULT 1""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE TopActu(
  id_issue TEXT NOT NULL REFERENCES issue(id),
  id_article TEXT NOT NULL REFERENCES article(id_article),
  id_category TEXT NOT NULL,
  position INTEGER NOT NULL DEFAULT -1,
  PRIMARY KEY (id_category, id_issue, id_article)
)"""
                )

                SqlDriverSupport.execute(driver, null, """CREATE INDEX top_actu_idx_position ON TopActu(position)""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE RecentSearch(
    contentType INTEGER NOT NULL,
    contentId TEXT NOT NULL,
    title TEXT,
    picture_url TEXT,
    last_access TEXT NOT NULL,
    PRIMARY KEY (contentType, contentId)
)"""
                )

                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_recent_search_last_access ON RecentSearch(last_access)""")

                // Categories get the same favourite triple and the same defaults as brands.
                SqlDriverSupport.execute(driver, null, """ALTER TABLE category ADD COLUMN favorite INTEGER NOT NULL DEFAULT 0""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE category ADD COLUMN favorite_state INTEGER NOT NULL DEFAULT 0""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE category ADD COLUMN favorite_synced INTEGER NOT NULL DEFAULT 1""")

                // The new issue columns are nullable and have no default, so existing issues read
                // NULL in them.
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue ADD COLUMN availableFormat TEXT""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue ADD COLUMN periodicity TEXT""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue ADD COLUMN userLastSeenPage INTEGER""")
                SqlDriverSupport.execute(driver, null, """ALTER TABLE issue ADD COLUMN cover TEXT""")
            }
            // Step 11 to 12 recreates idx_title_position, because dropping title in step 10 also
            // removed the index that step 9 built. Where the index already exists, IF NOT EXISTS
            // makes this statement a no-op.
            if (oldVersion <= 11 && newVersion > 11) {
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_position ON title(position)""")
            }
            // Step 12 to 13 creates PeriodicitiesOrder and fills it with one row, at position 0,
            // for each distinct non-NULL issue.periodicity. For example, issues with weekly,
            // weekly, monthly and NULL give two rows. Step 16 drops the table, so a single call
            // that spans both steps creates it and then discards it.
            if (oldVersion <= 12 && newVersion > 12) {
                SqlDriverSupport.execute(driver, null, """CREATE TABLE IF NOT EXISTS PeriodicitiesOrder(
    id TEXT NOT NULL PRIMARY KEY,
    position INTEGER NOT NULL DEFAULT -1
)""")
                SqlDriverSupport.execute(driver, null, """INSERT OR IGNORE INTO PeriodicitiesOrder(id, position)
SELECT periodicity, 0 FROM issue WHERE periodicity IS NOT NULL GROUP BY periodicity""")
            }
            // Step 13 to 14 drops HeadlinesView, creates BrandInfo (still without description) and
            // rebuilds HeadlinesView on top of it. The drop has to come first, because CREATE VIEW
            // IF NOT EXISTS would otherwise keep the step-10 definition.
            if (oldVersion <= 13 && newVersion > 13) {
                // Drop view
                SqlDriverSupport.execute(driver, null, """DROP VIEW IF EXISTS HeadlinesView""")

                // Create BrandInfo view
                SqlDriverSupport.execute(
                    driver, null, """CREATE VIEW IF NOT EXISTS BrandInfo
AS
SELECT brand.id,
       brand.name,
       brand.image,
       category.id AS categoryId,
       category.title AS categoryTitle,
       category.image AS categoryImage
FROM brand
LEFT OUTER JOIN asso_brand_category ON asso_brand_category.brand_id = brand.id
LEFT OUTER JOIN category ON category.id = asso_brand_category.category_id
GROUP BY brand.id"""
                )

                // Recreate HeadlinesView
                SqlDriverSupport.execute(
                    driver, null, """CREATE VIEW IF NOT EXISTS HeadlinesView
AS
SELECT
article.id_article,
article.id_issue,
issue.release_date,
article.picture_url,
article.title,
word_count,
reading_count,
like_count,
read_progress,
article.favorite,
BrandInfo.image,
title.id AS titleId,
title.name AS titleName,
BrandInfo.categoryTitle,
startDate,
endDate,
selectionType
FROM article
JOIN HomeNewsSelection
    ON HomeNewsSelection.id_article = article.id_article AND HomeNewsSelection.id_issue = article.id_issue
JOIN issue
    ON issue.id = article.id_issue
JOIN title
    ON issue.title_id = title.id
JOIN BrandInfo
    ON BrandInfo.id = title.brandId
ORDER BY HomeNewsSelection.position"""
                )
            }
            // Step 14 to 15 appends urlACPM to article. The HeadlinesView from step 13 does not
            // select this column until step 15 rebuilds the view.
            if (oldVersion <= 14 && newVersion > 14) {
                // Add new column
                SqlDriverSupport.execute(driver, null, """ALTER TABLE article ADD COLUMN urlACPM TEXT DEFAULT NULL""")
            }
            // Step 15 to 16 creates IssueOrder and rebuilds HeadlinesView to expose
            // article.urlACPM. The view is dropped first because its column list cannot be changed
            // in place.
            if (oldVersion <= 15 && newVersion > 15) {
                // Add new table
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE IF NOT EXISTS IssueOrder(
    id TEXT NOT NULL PRIMARY KEY,
    position INTEGER NOT NULL DEFAULT -1
)"""
                )
                // Recreate HeadlinesView to add urlACPM field
                SqlDriverSupport.execute(driver, null, """DROP VIEW IF EXISTS HeadlinesView""")
                // A plain CREATE VIEW succeeds here because the view was dropped on the line
                // before. This definition matches the one that createSchema creates.
                SqlDriverSupport.execute(
                    driver, null, """CREATE VIEW HeadlinesView
AS
SELECT
article.id_article,
article.id_issue,
issue.release_date,
article.picture_url,
article.title,
article.urlACPM,
word_count,
reading_count,
like_count,
read_progress,
article.favorite,
BrandInfo.image,
title.id AS titleId,
title.name AS titleName,
BrandInfo.categoryTitle,
startDate,
endDate,
selectionType
FROM article
JOIN HomeNewsSelection
    ON HomeNewsSelection.id_article = article.id_article AND HomeNewsSelection.id_issue = article.id_issue
JOIN issue
    ON issue.id = article.id_issue
JOIN title
    ON issue.title_id = title.id
JOIN BrandInfo
    ON BrandInfo.id = title.brandId
ORDER BY HomeNewsSelection.position"""
                )
            }
            // Step 16 to 17 drops PeriodicitiesOrder, so no version-22 database keeps it, and
            // createSchema never creates it.
            if (oldVersion <= 16 && newVersion > 16) {
                SqlDriverSupport.execute(driver, null, """DROP TABLE IF EXISTS PeriodicitiesOrder""")
            }

            if (oldVersion <= 17 && newVersion > 17) {
                SqlDriverSupport.execute(driver, null, """CREATE TABLE tmp_issuePage (
    issueId TEXT NOT NULL,
    page INTEGER NOT NULL DEFAULT 0,
    imageUrl TEXT NOT NULL,
    loaded INTEGER NOT NULL DEFAULT 0,
    pdfUrl TEXT,
    PRIMARY KEY (issueId, page),
    FOREIGN KEY (issueId) REFERENCES issue(id)
)""")
                // This is a plain INSERT rather than OR IGNORE, so a row that breaks the new
                // constraints, such as a NULL url against NOT NULL imageUrl, stops the copy.
                SqlDriverSupport.execute(driver, null, "INSERT INTO tmp_issuePage (issueId, page, imageUrl, loaded) SELECT issueId, page, url, loaded FROM issuePage")
                SqlDriverSupport.execute(driver, null, "DROP TABLE issuePage")
                SqlDriverSupport.execute(driver, null, "ALTER TABLE tmp_issuePage RENAME TO issuePage")
            }

            // Step 18 to 19 recreates BrandInfo with brand.description and adds issue.siblings. It
            // also rebuilds title with parent_id and user_choice, creates Region and TitleRegion,
            // and adds category.is_regional.
            if (oldVersion <= 18 && newVersion > 18) {
                // HeadlinesView refers to BrandInfo by name, so dropping and recreating BrandInfo
                // here leaves HeadlinesView reading the new definition without being rebuilt
                // itself.
                SqlDriverSupport.execute(driver, null, "DROP VIEW BrandInfo")
                SqlDriverSupport.execute(
                    driver, null, """CREATE VIEW BrandInfo
AS
SELECT brand.id,
       brand.name,
       brand.image,
       brand.description,
       category.id AS categoryId,
       category.title AS categoryTitle,
       category.image AS categoryImage
FROM brand
LEFT OUTER JOIN asso_brand_category ON asso_brand_category.brand_id = brand.id
LEFT OUTER JOIN category ON category.id = asso_brand_category.category_id
GROUP BY brand.id"""
                )

                // siblings is added before foreign keys are switched off, outside the transaction
                // that follows.
                SqlDriverSupport.execute(driver, null, "ALTER TABLE issue ADD COLUMN siblings TEXT")

                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = on""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")

                // tmp_title makes position NOT NULL and adds parent_id and user_choice. Here
                // user_choice defaults to 0; step 19 changes that default to 1.
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE tmp_title (
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    position INTEGER NOT NULL DEFAULT -1,
    name_no_accent TEXT,
    brandId TEXT NOT NULL,
    parent_id TEXT NOT NULL,
    user_choice INTEGER NOT NULL DEFAULT 0,
    FOREIGN KEY(brandId) REFERENCES brand(id) ON DELETE CASCADE
)"""
                )

                // parent_id is filled from id, so each title becomes its own parent, and
                // user_choice takes the default 0 because it is not in the column list. For
                // example, title T1 gets parent_id T1 and user_choice 0. last_modified is not
                // carried over, since the new table has no such column.
                SqlDriverSupport.execute(
                    driver, null, "INSERT INTO tmp_title (id, name, name_no_accent, position, brandId, parent_id) SELECT id, name, name_no_accent, position, brandId, id FROM title"
                )
                SqlDriverSupport.execute(driver, null, "DROP TABLE title")
                SqlDriverSupport.execute(driver, null, "ALTER TABLE tmp_title RENAME TO title")
                // Dropping title already removed idx_title_position, so this DROP INDEX IF EXISTS
                // is a no-op. The index is then rebuilt on the renamed table, along with a new
                // index on user_choice.
                SqlDriverSupport.execute(driver, null, """DROP INDEX IF EXISTS idx_title_position""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_position ON title(position)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_user_choice ON title(user_choice)""")

                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE IF NOT EXISTS Region(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT NOT NULL,
    selected INTEGER NOT NULL DEFAULT 0
)"""
                )
                // Inserts the same default Region row that createSchema seeds. As a plain INSERT,
                // it fails if a Region row with that id is already present.
                SqlDriverSupport.execute(driver, null, """INSERT INTO Region VALUES ("-1", 'Toutes les régions', 1)""")

                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE IF NOT EXISTS TitleRegion(
    title_id TEXT NOT NULL REFERENCES title(id) ON DELETE CASCADE,
    region_id TEXT NOT NULL REFERENCES Region(id) ON DELETE CASCADE,
    PRIMARY KEY (title_id, region_id)
)"""
                )

                // NOT NULL with DEFAULT 0 lets SQLite add the column to existing categories, and
                // each of them gets is_regional 0.
                SqlDriverSupport.execute(driver, null, """ALTER TABLE category ADD COLUMN is_regional INTEGER NOT NULL DEFAULT 0""")
            }
            // Step 19 to 20 rebuilds title to change the user_choice default to 1. user_choice is
            // left out of the copy, so every existing title comes out with user_choice 1,
            // including one set to 0 by step 18. parent_id and position are kept.
            if (oldVersion <= 19 && newVersion > 19) {
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = on""")
                SqlDriverSupport.execute(driver, null, """BEGIN TRANSACTION""")
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE tmp_title(
    id TEXT NOT NULL PRIMARY KEY,
    name TEXT,
    position INTEGER NOT NULL DEFAULT -1,
    name_no_accent TEXT,
    brandId TEXT NOT NULL,
    parent_id TEXT NOT NULL,
    user_choice INTEGER NOT NULL DEFAULT 1,
    FOREIGN KEY(brandId) REFERENCES brand(id) ON DELETE CASCADE
)"""
                )
                SqlDriverSupport.execute(
                    driver, null, "INSERT INTO tmp_title(id, name, name_no_accent, position, brandId, parent_id) SELECT id, name, name_no_accent, position, brandId, parent_id FROM title"
                )
                // Here the indexes are dropped before the table. Either order leaves no index
                // behind, and both indexes are rebuilt after the rename.
                SqlDriverSupport.execute(driver, null, """DROP INDEX IF EXISTS idx_title_position""")
                SqlDriverSupport.execute(driver, null, """DROP INDEX IF EXISTS idx_title_user_choice""")
                SqlDriverSupport.execute(driver, null, "DROP TABLE title")
                SqlDriverSupport.execute(driver, null, "ALTER TABLE tmp_title RENAME TO title")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_position ON title(position)""")
                SqlDriverSupport.execute(driver, null, """CREATE INDEX IF NOT EXISTS idx_title_user_choice ON title(user_choice)""")
                SqlDriverSupport.execute(driver, null, """COMMIT""")
                SqlDriverSupport.execute(driver, null, """PRAGMA legacy_alter_table = off""")
                SqlDriverSupport.execute(driver, null, """PRAGMA foreign_keys=on""")
            }
            // Step 20 to 21 adds the selections table with IF NOT EXISTS, in the same shape that
            // createSchema uses.
            if (oldVersion <= 20 && newVersion > 20) {
                SqlDriverSupport.execute(
                    driver, null, """CREATE TABLE IF NOT EXISTS selections (
    image TEXT,
    titre TEXT,
    hexa TEXT,
    deeplink TEXT,
    description TEXT,
    active INTEGER DEFAULT 0,
    selection_from TEXT,
    selection_to TEXT,
    mostPopular INTEGER DEFAULT 0,
    parutions TEXT
)"""
                )
            }
            // Step 21 to 22 appends selection_title to HomeNewsSelection, and existing rows read
            // NULL in it. This is the last step and matches getVersion 22.
            if (oldVersion <= 21 && newVersion > 21) {
                SqlDriverSupport.execute(driver, null, """ALTER TABLE HomeNewsSelection ADD COLUMN selection_title TEXT DEFAULT NULL""")
            }
            // Reached after every applicable step has run in this call.
            return MigrationResult(Unit)
        }

        // Reached when oldVersion is not below newVersion, in which case no schema statement is
        // issued.
        return MigrationResult(Unit)
    }
}
