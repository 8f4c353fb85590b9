package unnamed;

public interface ComponentProvider {
    Formatter getLayoutEngine();
    OperationChain getTheme();
    Animator getAnimator();
}
