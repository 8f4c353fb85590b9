/*
 * A tracked page whose two constructors differ only in the key handed to TrackedPageBase. One
 * passes the magazine id alone and sets variant to 1. The other passes an ArticleKey built from
 * the magazine and article ids and sets variant to 0.
 */
package unnamed

import android.content.Context

class TrackedArticleView : TrackedPageBase {

    val variant: Int

    constructor(
        context: Context,
        debuggable: DebugConfig,
        magazineId: String,
        trackerStore: ReaderEventProcessor,
        origin: TrackingOrigin,
    ) : super(context, debuggable, magazineId, trackerStore, origin) {
        variant = 1
    }

    constructor(
        context: Context,
        debuggable: DebugConfig,
        magazineId: String,
        articleId: String,
        trackerStore: ReaderEventProcessor,
        origin: TrackingOrigin,
    ) : super(context, debuggable, ArticleKey(magazineId, articleId), trackerStore, origin) {
        variant = 0
    }
}
