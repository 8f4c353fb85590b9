/*
 * Two lambdas build IssueArticle values and differ only in whether the article id or the issue id
 * comes first.
 */
package unnamed

val ARTICLE_FACTORY = { id_article: String, id_issue: String, url: String?, headerImage: Boolean ->
    IssueArticle(id_article, id_issue, url, headerImage)
}

val ARTICLE_FACTORY_BY_ISSUE = { id_issue: String, id_article: String, url: String?, headerImage: Boolean ->
    IssueArticle(id_article, id_issue, url, headerImage)
}
