package unnamed

/** The page formats the reader can render. */
enum class ExportFormat { Jpg, Pdf }

/** The reader's page renderers, by the format they render. */
typealias RendererMap = Map<ExportFormat, Any>
