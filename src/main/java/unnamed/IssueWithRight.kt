/*
 * Pairs a magazine with its optional right provider, product id and brand logo.
 */
package unnamed

import com.telsanex.data.model.magazine.Magazine

data class IssueWithRight(
  val magazine: Magazine,
  val rightProvider: String?,
  val rightProductId: String?,
  val brandLogo: String?
) {
    val hasRightProvider = rightProvider != null
}
