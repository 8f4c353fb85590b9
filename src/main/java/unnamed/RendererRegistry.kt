/*
 * Lists a renderer map's formats and whether PDF is one of them.
 */
package unnamed

class RendererRegistry(
    val renderers: RendererMap
) {
    val formats: List<ExportFormat> = renderers.keys.toList()
    val supportsPdf: Boolean = formats.contains(ExportFormat.Pdf)
}
