package unnamed

class IssueAdapterDependencies(issueViewHolderFactory: IssueViewHolderFactory, issueClickListener: IssueClickListener) {

    val viewHolderFactory: IssueViewHolderFactory = issueViewHolderFactory

    /**
     * Exposed under the OnIssueClickListener type.
     */
    val clickListener: OnIssueClickListener = issueClickListener
}
