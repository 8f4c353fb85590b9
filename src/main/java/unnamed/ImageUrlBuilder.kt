package unnamed

import android.text.TextUtils
import android.util.Log

/**
 * Construit l'url d'une image à partir d'un modèle contenant des balises à remplacer.
 */
open class ImageUrlBuilder {

    /**
     * @param url url de l'image (modèle)
     * @param transformation type de transformation de l'image (scale ou fit)
     * @param width  taille de la largeur
     * @param height taille de la hauteur
     * @param size taille voulue, exemple 150x200 ou 200xauto (remplace height et width)
     * @param title titre de l'image
     * @param quality qualité de l'image (si jpg)
     * @param preSelectedCropFrom valeur crop-from (transformation fit)
     * @param imageFormat format de l'image
     * @return retourne l'url de l'image formaté
     */
    fun buildUrl(
        url: String?,
        transformation: String,
        width: Int = 0,
        height: Int = 0,
        size: String? = null,
        title: String,
        quality: Int,
        preSelectedCropFrom: String?,
        imageFormat: String
    ): String {

        // A null or empty url comes back unchanged, except that null becomes "".
        if (TextUtils.isEmpty(url)) return url ?: ""

        // The check covers the whole url, so a template ending in "png" keeps png whatever
        // imageFormat asks for.
        val isPng = (url ?: "").endsWith("png")
        val extension = if (isPng) "png" else imageFormat


        var crop = url ?: ""
        crop = crop.replace(TemplateNames.TRANSFORMATION, transformation)

        // Quality applies only to jpg. For example, quality 80 with fit and crop-from "top" gives
        // "quality/80/crop-from/top".
        var params = if ("jpg" == extension) "quality/$quality" else ""
        if (transformation == "fit" && preSelectedCropFrom != null) {
            if (!params.isBlank()) params += "/"
            params += "crop-from/$preSelectedCropFrom"
        }

        val sizeQuery = sizeName(width, height, size, transformation)
        // For any transformation other than scale or fit, the size placeholder stays in the url.
        if (sizeQuery != null) crop = crop.replace(TemplateNames.SIZE, sizeQuery)

        // An empty parameter list becomes "_" so that its path segment is never empty.
        crop = crop.replace(TemplateNames.PARAMS, if (params.isBlank()) "_" else params)
        crop = crop.replace(TemplateNames.TITLE, title)
        crop = crop.replace(TemplateNames.FORMAT, extension)

        return crop
    }


    /** Valeur de la balise de taille, ou null si la transformation n'en utilise pas. */
    private fun sizeName(
        width: Int,
        height: Int,
        size: String?,
        transformation: String,
    ): String? {
        val valueIfIsEmpty = "auto"
        return when (transformation) {
            "scale" -> {
                if (size != null && !size.isBlank()) {
                    if (!size.contains(valueIfIsEmpty)) Log.e("ImageResizer", "When scale is used, you need to pass a size like '200xauto'. here:$size.")
                    size
                } else if (width > 0 && height > 0) {
                    Log.e("ImageResizer", "Only one dimension is neeeded for scale transform! current width:$width & height:$height. Width value will be used (${width}x${valueIfIsEmpty})")
                    "${width}x${valueIfIsEmpty}"
                } else if (width > 0 || height > 0) {
                    // For example, width 300 and height 0 give "300xauto".
                    val mWidth = if (width > 0) width.toString() else valueIfIsEmpty
                    val mHeight = if (height > 0) height.toString() else valueIfIsEmpty
                    "${mWidth}x${mHeight}"
                } else {
                    Log.e("ImageResizer", "You must set size for image ! current width:$width & height:$height A default value will be used (200xauto)")
                    "200x${valueIfIsEmpty}"
                }

            }

            "fit" -> {
                if (size != null && !size.isBlank()) {
                    size
                } else if (width > 0 && height > 0) {
                    "${width}x${height}"
                } else {
                    Log.e("ImageResizer", "You must set sizes for image ! current width:$width & height:$height A default value will be used (200x200)")
                    // For example, width 0 and height 150 give "150x150", and both at zero give
                    // "200x200".
                    val max = maxOf(height, width).let { if (it <= 0) 200 else it }
                    "${max}x${max}"
                }
            }

            else -> null
        }
    }


    private object TemplateNames {
        const val TRANSFORMATION = "{transformation}"
        /**
         * The whole "{width}x{height}" token is replaced in one go by the size string.
         */
        const val SIZE = "{width}x{height}"
        const val PARAMS = "{parameters}"
        const val TITLE = "{title}"
        const val FORMAT = "{format}"
    }


}
