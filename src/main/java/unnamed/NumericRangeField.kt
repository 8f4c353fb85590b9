package unnamed

class NumericRangeField(
    minLength: Int?,
    maxLength: Int?,
    val setter: ValueSetter,
    name: String,
    val negated: Boolean
) : FieldBase(minLength.takeIf { it == maxLength }, name) {
    val minLength: Int? = minLength
    val maxLength: Int? = maxLength

    init {
        require(length == null || length in 1..9) { "Invalid length for field $name: $length" }
    }

    override fun validate(operationContext: OperationContext, input: String): ValidationResult? {
        maxLength?.takeIf { input.length > it }?.let { return LengthError(it, 1) }

        minLength?.takeIf { input.length < it }?.let { return LengthError(it, 0) }

        // Input that isn't an integer passes without storing anything.
        val i: Int = input.toIntOrNull() ?: return ValidationResult.Valid

        val value = i.takeIf { !negated } ?: -i
        // Setter must be a ContextValueSetter, or this cast throws.
        val store = (setter as ContextValueSetter).store

        // Stores the value when none is set yet, otherwise reports a differing stored value
        val existing = store.get(operationContext)
        val conflicting = if (existing == null) {
            store.set(operationContext, value)
            null
        } else {
            existing.takeIf { it != value }
        }

        return conflicting?.let { ValidationResult.Conflict(it) }
    }
}
