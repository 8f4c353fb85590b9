/*
 * Coroutine body that stamps a magazine's download record with the current time and then removes
 * stored page files for that magazine. The constructor captures the repository and the magazine,
 * and create copies both into a fresh instance for a new completion. invoke builds that instance
 * and runs invokeSuspend at once.
 */
package unnamed;

import com.telsanex.data.model.magazine.Magazine;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SessionTouchCoroutine extends SuspendLambda implements Function2 {
    public final Magazine $session;
    public final OfflineIssueManager this$0;

    public SessionTouchCoroutine(OfflineIssueManager repositoryImpl, Magazine sessionRecord, Continuation $completion) {
        super(2, $completion);
        this.this$0 = repositoryImpl;
        this.$session = sessionRecord;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SessionTouchCoroutine(this.this$0, this.$session, completion);
    }

    @Override
    public final Object invoke(Object $this$invoke, Object completion) {
        return ((SessionTouchCoroutine) create((CoroutineScope) $this$invoke, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Any failure carried in result is thrown before the download record is touched.
        ResultUtils.throwOnFailure(result);
        OfflineIssueManager repositoryImpl = this.this$0;
        MagazineRepository downloadedIssueDao = repositoryImpl.dataService.magazineRepository;
        Identifiable downloadedIssueEntity = this.$session;
        String id = downloadedIssueEntity.getId();
        long time = System.currentTimeMillis();
        // The id and the current time in milliseconds are passed together with false, and the time
        // is boxed as a Long.
        downloadedIssueDao.updateDownloadState(id, new Long(time), false);
        Iterable $this$forEachIndexed$iv = repositoryImpl.dataService.pageRepository.getPages(downloadedIssueEntity.getId());
        int index$iv = 0;
        for (Object item$iv : $this$forEachIndexed$iv) {
            int index$iv2 = index$iv + 1;
            // The counter can only turn negative after int overflow, which is reported here
            // instead of producing a wrong page number.
            if (index$iv < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            IssuePage pageEntity = (IssuePage) item$iv;
            // pageIndex is 1-based, and index$iv now holds the same value, so the path and delete
            // calls below use the 1-based number; for example, the third page uses 3.
            int pageIndex = index$iv2;
            index$iv = index$iv2;
            // every page but the first is removed from disk and from the page store
            if (pageIndex != 1) {
                // The page record is deleted only when deleteFileOnDisk reports success, so a file
                // that could not be removed keeps its record.
                if (repositoryImpl.storageHelper.deleteFileOnDisk(repositoryImpl.storageHelper.getPagePath(index$iv, false, downloadedIssueEntity.getId()))) {
                    repositoryImpl.dataService.pageRepository.deletePage(index$iv, false, downloadedIssueEntity.getId());
                }
            }
        }
        return Unit.INSTANCE;
    }
}
