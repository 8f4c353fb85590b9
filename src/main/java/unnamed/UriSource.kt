/*
 * A ContentSource built from either a Uri or any other object.
 */
package unnamed

import android.net.Uri

class UriSource : ContentSource {

    constructor(uri: Uri) : super(uri)

    constructor(source: Any?) : super(source)
}
