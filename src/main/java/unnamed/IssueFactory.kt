/*
 * Function object that builds an Issue from an id, a type and nullable text; the companion holds
 * shared instances made with kind 0 and kind 1.
 */
package unnamed

class IssueFactory(private val kind: Int) : (String, String, String?) -> Issue {
    override fun invoke(issueId: String, type: String, text: String?): Issue {
        return Issue(issueId = issueId, type = type, text = text)
    }

    companion object {
        val Standard = IssueFactory(0)
        val Alternate = IssueFactory(1)
    }
}
