/*
 * Holds a view holder factory and an issue click listener as two read-only properties fixed at
 * construction.
 */
package unnamed

class IssueAdapterDependencies(issueViewHolderFactory: IssueViewHolderFactory, issueClickListener: IssueClickListener) {

    val viewHolderFactory: IssueViewHolderFactory = issueViewHolderFactory

    /**
     * Exposed under the IssueClickListener type.
     */
    val clickListener: IssueClickListener = issueClickListener
}
