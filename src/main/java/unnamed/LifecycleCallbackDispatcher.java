/*
 * Reacts to a running or stopped signal by walking every active ScopedResource while holding
 * ScopedResource's shared lock. When the signal is not running, it cancels the job of each
 * listener's owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class LifecycleCallbackDispatcher implements LifecycleCallback {
    public static final AtomicReference instanceRef = new AtomicReference<>();

    @Override
    public final void onStateChanged(boolean running) {
        synchronized (ScopedResource.lock) {
            // The loop iterates over a copy of the map's values, so changes to the map during the
            // walk cannot disturb it.
            for (ScopedResource resource : new ArrayList<ScopedResource>(ScopedResource.instances.values())) {
                if (!resource.active.get()) continue;
                // The listener list is a copy-on-write list, so the loop sees a snapshot even if
                // listeners change meanwhile.
                for (Listener listener : (CopyOnWriteArrayList<Listener>) resource.listeners) {
                    ScopedResource owner = listener.owner;
                    if (!running) {
                        ((Cancelable) owner.job.get()).cancel();
                        continue;
                    }
                    Object lock = ScopedResource.lock;
                }
            }
        }
    }
}
