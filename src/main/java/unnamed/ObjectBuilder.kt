package unnamed

import java.util.LinkedHashMap

public class ObjectBuilder  {

    /**
     * Keys keep first-insertion order; setting an existing key replaces its value without moving
     * its position.
     */
    public val entries: LinkedHashMap<String, JsonElement> = LinkedHashMap()

    /**
     * Builds a [JsonObject] from all entries added to this object builder.
     */
    public fun build(): JsonObject = JsonObject(entries)

    /**
     * Stores [element] under [key] and returns the element previously stored there, if any.
     */
    public operator fun set(key: String, element: JsonElement): JsonElement? {
        return entries.put(key, element)
    }
}
