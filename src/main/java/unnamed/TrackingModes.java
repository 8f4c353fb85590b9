/*
 * Two TrackingModes constants, enabled and disabled, are built once at class load as two separate
 * objects.
 */
package unnamed;

public final class TrackingModes extends TrackingMode {
    public static final TrackingModes enabled;
    public static final TrackingModes disabled;

    static {
        enabled = new TrackingModes();
        disabled = new TrackingModes();
    }
}
