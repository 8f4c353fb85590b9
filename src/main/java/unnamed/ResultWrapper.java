/*
 * Immutable holder for a single Payload reference that is set at construction.
 */
package unnamed;

public final class ResultWrapper {
    public final Payload payload;

    public ResultWrapper(Payload payload) {
        this.payload = payload;
    }
}
