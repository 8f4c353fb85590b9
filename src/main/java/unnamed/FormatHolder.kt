package unnamed

class FormatHolder(format: ConcreteFormat) {
    /**
     * Exposes the concrete format only through the wider Format type.
     */
    val format: Format = format
}
