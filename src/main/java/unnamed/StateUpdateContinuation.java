package unnamed;

public final class StateUpdateContinuation extends ContextContinuationImpl {
    public SharedBuffer L$0;
    public Collector L$1;
    public BufferSlot L$2;
    public TaskHandle L$3;
    public int label;
    public Object result;
    public final SharedBuffer this$0;

    public StateUpdateContinuation(SharedBuffer sharedFlowImpl, Continuation $completion) {
        super($completion);
        this.this$0 = sharedFlowImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SharedBuffer.collectInternal(this.this$0, null, this);
    }
}
