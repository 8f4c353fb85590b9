package unnamed;

public final class ResultCollectorTask implements Runnable {
    public final int variant;
    public final ResultCollector collector;
    public final ResultRequest request;

    public ResultCollectorTask(ResultCollector collector, ResultRequest request, int variant) {
        this.variant = variant;
        this.collector = collector;
        this.request = request;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        ResultRequest request = this.request;
        ResultCollector collector = this.collector;
        switch (variant) {
            case 0: {
                BroadcastResult result = collector.collect$AppInbox_release(request);
                if (result != null) {
                    collector.results.add(result);
                }
                return;
            }
            default: {
                BroadcastResult result = collector.collect$AppInbox_release(request);
                if (result != null) {
                    collector.results.add(result);
                }
                return;
            }
        }
    }
}
