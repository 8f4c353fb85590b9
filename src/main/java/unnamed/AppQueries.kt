package unnamed

// The *Queries of AppDatabase. Their statements are the Query classes beside them (IssueQuery,
// IssueTitleQuery, BrandTitleQuery, BrandItemQuery), which read the driver directly.

class IssueQueries(val driver: SqlDriver, val issueAdapter: IssueTableAdapter)

class IssueRightsQueries(val driver: SqlDriver)

class BrandQueries(val driver: SqlDriver, val brandAdapter: BrandAdapter)

class TitleQueries(val driver: SqlDriver)

class ArticleQueries(val driver: SqlDriver, val articleAdapter: ArticleAdapter)

/** A row of issueRights, as IssueFactory builds it (issueId, type, productId). */
data class Issue(val issueId: String, val type: String, val text: String?)
