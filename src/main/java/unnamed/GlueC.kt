package unnamed

import com.telsanex.data.model.magazine.Brand

// Names the leftover files of the exclusion list use and no other file declares; only what they call.

/** kotlin.jvm.internal's function-reference base, under the name BrandMapperReference uses. */
typealias FunctionReferenceBase = kotlin.jvm.internal.FunctionReferenceImpl

/** The brand queries' row mapper: a brand row's columns make a [Brand]. */
class BrandMapper {
    companion object {
        fun create(mapper: BrandMapper, slug: String, name: String?, description: String?, logoUrl: String?,
            publisher: String?, clubSuscribable: Boolean) = Brand(slug, name, description, logoUrl, publisher, clubSuscribable)
    }
}

/** The issue queries' mapper that BrandMapperReference's tocMapper case runs on. */
class IssueMapper2
