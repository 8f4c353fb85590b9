package unnamed;

public interface InitializableProvider {
    Provider getProvider();

    boolean isInitialized();
}
