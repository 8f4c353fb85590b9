package unnamed;

import android.view.MenuItem;

public final class MenuItemExpandProxy implements MenuItem.OnActionExpandListener {
    public final MenuItemWrapper itemWrapper;
    public final MenuItem.OnActionExpandListener expandListener;

    public MenuItemExpandProxy(MenuItemWrapper wrapper, MenuItem.OnActionExpandListener listener) {
        this.itemWrapper = wrapper;
        this.expandListener = listener;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        MenuItem wrapped = this.itemWrapper.wrap(item);
        return this.expandListener.onMenuItemActionCollapse(wrapped);
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        MenuItem wrapped = this.itemWrapper.wrap(item);
        return this.expandListener.onMenuItemActionExpand(wrapped);
    }
}
