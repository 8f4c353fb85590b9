package unnamed

class IndentingWriter(writer: Output, private val json: Json) : AbstractWriter(writer) {

    private var indentLevel = 0

    override fun indent() {
        // The next newline writes the break plus one more indent.
        needsNewline = true
        ++indentLevel
    }

    override fun dedent() {
        --indentLevel
    }

    override fun newline() {
        needsNewline = false
        writeText("\n")
        // At level 2 a line gets two copies of prettyPrintIndent.
        repeat(indentLevel) {
            writeText(json.configuration.prettyPrintIndent)
        }
    }

    override fun space() {
        writeChar(' ')
    }
}
