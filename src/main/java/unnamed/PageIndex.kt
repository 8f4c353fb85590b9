package unnamed

import android.net.Uri

/** A page of the reader by its 0-based [index], with its stored file [uri] and its [remoteUrl]. */
data class PageIndex(val index: Int, val uri: Uri?, val remoteUrl: String?)
