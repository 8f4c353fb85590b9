/*
 * Continuation that re-enters MagazineIssuePresenter.saveIssue after a suspension, carrying the
 * resume result and a state label into that call.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class HandlerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final MagazineIssuePresenter this$0;

    public HandlerContinuation(MagazineIssuePresenter readerViewModel, Continuation $completion) {
        super($completion);
        this.this$0 = readerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of label
        // intact for the re-entered call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.saveIssue(this);
    }
}
