package unnamed

/**
 * Built either from a kind with a formatter list, or from one string.
 */
class FormatterChain : Formatter {
    constructor(kind: Int, formatters: List<Formatter>)

    constructor(string: String)
}
