/*
 * View binding that holds a FrameLayout container, two further views and a caller-chosen variant
 * number. The container is returned as the root for every variant.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class RootViewProvider implements ViewBinding {
    public final int variant;
    public final FrameLayout container;
    public final View child;
    public final View content;

    public RootViewProvider(FrameLayout container, View child, View content, int variant) {
        this.variant = variant;
        this.container = container;
        this.child = child;
        this.content = content;
    }

    @Override
    public final View getRoot() {
        // variant 0 has a NestedScrollView as its root
        switch (this.variant) {
            // For variant 0 the container is cast to NestedScrollView, which throws
            // ClassCastException if it is not one. Both branches return the same object.
            case 0:
                return (NestedScrollView) this.container;
            default:
                return this.container;
        }
    }
}
