/*
 * Defines a marker interface and three holders a page's content can come in: a single value, a
 * list of local file URIs, or a list of remote pages.
 */
package unnamed

import android.net.Uri

/** Where the content of a reader page comes from. */
interface PageSource

/** A page source holding one value: a file or remote [Uri], or another source. */
open class ContentSource(val source: Any?) : PageSource {
    /**
     * The cast sends the call to the primary constructor instead of back to this one.
     */
    constructor(uri: Uri) : this(uri as Any?)
}

/** A page shown from several files, such as the two PDF pages of a spread. */
class UriListSource(val uris: List<Uri>) : PageSource

/** A page shown from the remote pages the API gave for it. */
class PageIndexSource(val pages: List<PageIndex>) : PageSource
