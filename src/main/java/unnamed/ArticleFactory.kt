/*
 * A Kotlin function reference with seventeen parameters whose invoke builds an IssueItem from its
 * arguments. The constructor arguments go straight to FunctionReferenceImpl, which holds the
 * reference's reflective details. Function17 declares the result as Any?, and invoke narrows it to
 * IssueItem.
 */
package unnamed

import java.time.LocalDate
import kotlin.jvm.functions.Function17
import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference building an [IssueItem] from its fields. */
class ArticleFactory(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(
    arity,
    receiver,
    owner,
    name,
    signature,
    flags
), Function17<String, String?, String?, String?, Int, LocalDate?, Float, String?, String?, String?, Boolean, String?, String?, Boolean, Int?, Int?, Int, Any?> {
    /**
     * Callers pass arguments by position in this order, which is fixed by Function17's type
     * arguments. Named arguments keep the different order of the IssueItem call below harmless.
     * Swapping two parameters of the same type here, such as description and url, would assign
     * them silently.
     */
    override fun invoke(
        title: String,
        description: String?,
        url: String?,
        issueId: String?,
        nbPages: Int,
        date: LocalDate?,
        price: Float,
        color: String?,
        identifier: String?,
        articleId: String?,
        readable: Boolean,
        isbn: String?,
        short_description: String?,
        offline: Boolean,
        number: Int?,
        id: Int?,
        product_id: Int,
    ): IssueItem = IssueItem(
        title = title,
        color = color,
        identifier = identifier,
        articleId = articleId,
        date = date,
        description = description,
        price = price,
        readable = readable,
        isbn = isbn,
        short_description = short_description,
        offline = offline,
        issueId = issueId,
        url = url,
        nbPages = nbPages,
        number = number,
        id = id,
        product_id = product_id,
    )
}
