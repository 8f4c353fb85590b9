/*
 * Wraps two six-argument mapping functions as one untyped Function6 callable and picks between
 * them by caseIndex. Index 4 builds an IssueData, and every other index forwards to
 * BrandMapper.create with the receiver cast to BrandMapper. invoke casts its six Any? arguments to
 * the chosen function's types, then either calls brandMapper2 or builds the issue itself. A
 * receiver or argument of the wrong type therefore fails with ClassCastException only when the
 * reference is called.
 */
package unnamed

import com.telsanex.bliss.data.model.ArticlePageInfo
import com.telsanex.data.model.magazine.Brand
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * caseIndex 4 describes tocMapper on IssueMapper; every other index describes brandMapper on
 * BrandMapper. Both take six arguments.
 */
internal class BrandMapperReference(private val caseIndex: Int, receiver: Any?) : FunctionReferenceImpl(6, receiver, if (caseIndex == 4) IssueMapper::class.java else BrandMapper::class.java,
    if (caseIndex == 4) "tocMapper" else "brandMapper",
    if (caseIndex == 4) "tocMapper(Ljava/lang/String;Ljava/util/List;Ljava/lang/String;ZLjava/lang/String;J)Lcom/telsanex/bliss/data/db/IssueData;" else "brandMapper(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)Lcom/telsanex/data/model/magazine/Brand;", 0), Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?> {

    /**
     * Every caseIndex reaches the same BrandMapper.create call, with the bound receiver passed
     * first, so a receiver that is not a BrandMapper throws here.
     */
    fun brandMapper2(slug: String, name: String?, description: String?, logoUrl: String?, publisher: String?, clubSuscribable: Boolean): Brand {
        when (caseIndex) {
            0 -> return BrandMapper.create(receiver as BrandMapper, slug, name, description, logoUrl, publisher, clubSuscribable)
            1 -> return BrandMapper.create(receiver as BrandMapper, slug, name, description, logoUrl, publisher, clubSuscribable)
            2 -> return BrandMapper.create(receiver as BrandMapper, slug, name, description, logoUrl, publisher, clubSuscribable)
            else -> return BrandMapper.create(receiver as BrandMapper, slug, name, description, logoUrl, publisher, clubSuscribable)
        }
    }

    override fun invoke(slugValue: Any?, nameOrPages: Any?, descriptionOrPublisher: Any?, logoOrClubFlag: Any?, publisherOrBrandSlug: Any?, clubFlagOrUpdatedAt: Any?): Any? {
        when (caseIndex) {
            // Indexes 0 to 3 share one argument order: slug, name, description, logo URL,
            // publisher, then a Boolean that must not be null.
            0 -> return brandMapper2(slugValue as String, nameOrPages as String?, descriptionOrPublisher as String?, logoOrClubFlag as String?, publisherOrBrandSlug as String?, clubFlagOrUpdatedAt as Boolean)
            1 -> return brandMapper2(slugValue as String, nameOrPages as String?, descriptionOrPublisher as String?, logoOrClubFlag as String?, publisherOrBrandSlug as String?, clubFlagOrUpdatedAt as Boolean)
            2 -> return brandMapper2(slugValue as String, nameOrPages as String?, descriptionOrPublisher as String?, logoOrClubFlag as String?, publisherOrBrandSlug as String?, clubFlagOrUpdatedAt as Boolean)
            3 -> return brandMapper2(slugValue as String, nameOrPages as String?, descriptionOrPublisher as String?, logoOrClubFlag as String?, publisherOrBrandSlug as String?, clubFlagOrUpdatedAt as Boolean)
            else -> {
                // Arguments arrive in tocMapper order. The last one may be any Number and is
                // widened with toLong, so an Int 5 becomes 5L.
                val slug = slugValue as String
                val pages = nameOrPages as List<ArticlePageInfo?>?
                val publisher = descriptionOrPublisher as String?
                val clubSuscribable = logoOrClubFlag as Boolean
                val brandSlug = publisherOrBrandSlug as String?
                val baseUpdatedAt = (clubFlagOrUpdatedAt as Number).toLong()

                // The receiver is only cast and does not feed the result, but a receiver that is
                // not an IssueMapper still throws.
                receiver as IssueMapper
                // Each page's tags are de-duplicated first, so tags [a, a, b] become [a, b], and
                // then equal pages collapse into one. A null page list stays null, but a null page
                // or null tag list inside it throws NullPointerException.
                return IssueData(
                        slug,
                        pages?.map { pageInfo -> pageInfo!!.copy(tags = pageInfo!!.tags!!.distinct()) }?.distinct(),
                        publisher,
                        clubSuscribable,
                        brandSlug,
                        baseUpdatedAt
                )
            }
        }
    }
}
