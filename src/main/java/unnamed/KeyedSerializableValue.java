/*
 * KeyedValue restricted to Serializable values, passing the key and value straight to the
 * superclass.
 */
package unnamed;

import java.io.Serializable;

public final class KeyedSerializableValue extends KeyedValue {
    public KeyedSerializableValue(String key, Serializable value) {
        super(key, value);
    }
}
