/*
 * Declares the app's SQLDelight database as a Transacter with five query groups and implements it
 * over one SqlDriver. The implementation keeps every column adapter as a public property but hands
 * only the issue, brand and article adapters to their query classes. All query groups and the
 * transactions use the same driver.
 */
package unnamed

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.TransacterImpl

/** The app's SQLDelight database; its schema is the one TypeSystemAdapter creates and migrates. */
interface AppDatabase : Transacter {
    val issueQueries: IssueQueries
    val issueRightsQueries: IssueRightsQueries
    val brandQueries: BrandQueries
    val titleQueries: TitleQueries
    val articleQueries: ArticleQueries
}

/** Parameters in the order AppModule.provideAppDatabase passes them. */
class AppDatabaseImpl(
    driver: SqlDriver,
    val homeNewsSelectionAdapter: ValueQuad,
    val issueOrderAdapter: TableColumnAdapter,
    val recentSearchAdapter: RecentSearchAdapter,
    val topActuAdapter: TableColumnAdapter,
    val articleAdapter: ArticleAdapter,
    val brandAdapter: BrandAdapter,
    val categoryAdapter: TableColumnAdapter,
    val issueAdapter: IssueTableAdapter,
    val issueDataAdapter: TableColumnAdapter,
    val issuePageAdapter: TableColumnAdapter,
    val selectionsAdapter: SelectionsAdapter,
    val titleAdapter: TableColumnAdapter,
) : TransacterImpl(driver), AppDatabase {
    /**
     * Created once with the database, so each instance has one query object per group.
     */
    override val issueQueries = IssueQueries(driver, issueAdapter)
    override val issueRightsQueries = IssueRightsQueries(driver)
    override val brandQueries = BrandQueries(driver, brandAdapter)
    override val titleQueries = TitleQueries(driver)
    override val articleQueries = ArticleQueries(driver, articleAdapter)
}
