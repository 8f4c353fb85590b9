/*
 * Contract for an object that hands out a javax.inject Provider and reports whether it has been
 * initialized.
 */
package unnamed;

import javax.inject.Provider;

public interface InitializableProvider {
    Provider getProvider();

    boolean isInitialized();
}
