/*
 * Plain value types for events and user attributes. The attribute subclasses only narrow the value
 * type, which the base class stores as Any?. UserAttribute pairs an optional attribute with an
 * optional state entry.
 */
package unnamed

/** An event for Batch: its name, an optional label and optional data. */
class BatchEvent(val name: String, val label: String?, val data: Map<String, String>? = null)

/** A Batch user attribute; a null [value] removes it. */
abstract class BatchAttribute(val key: String, val value: Any?)

/**
 * Holds a string value; a null value removes the attribute.
 */
class StringBatchAttribute(key: String, value: String?) : BatchAttribute(key, value)

/**
 * Holds a boolean value; a null value removes the attribute.
 */
class BooleanBatchAttribute(key: String, value: Boolean?) : BatchAttribute(key, value)

/** A tag collection; the list replaces the collection's tags. */
class TagBatchAttribute(key: String, value: List<String>?) : BatchAttribute(key, value)

/** A change to the user's profile: a Batch attribute and/or a value of the tracker state. */
class UserAttribute(
    val batchAttribute: BatchAttribute? = null,
    val statePayload: WitnessStateEntry? = null,
)
