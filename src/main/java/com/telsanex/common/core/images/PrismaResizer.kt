package com.telsanex.common.core.images

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.FocusPoint
import unnamed.ImageUrlBuilder
import unnamed.ParcelCreator
import unnamed.isBlankText

@Keep
class PrismaResizer(private val originUrl: String?) : Parcelable
{
    // buildUrl is inherited from ImageUrlBuilder. The constants below are meant as its
    // transformation, quality, format, crop and name arguments. The scale methods pass 0 for the
    // dimension they leave free.
    companion object : ImageUrlBuilder()
    {
        /**
         * Détermine la qualitée faible de l'image.
         *
         * @see [buildUrl]
         */
        const val QUALITY_LOW = 35
        /**
         * Détermine la qualité moyenne de l'image.
         *
         * @see [buildUrl]
         */
        const val QUALITY_MEDIUM = 45
        /**
         * Détermine la qualité forte de l'image.
         *
         * @see [buildUrl]
         */
        const val QUALITY_HIGH = 80
        /**
         * Détermine un résultat avec des bords opaques.
         *
         * @see [buildUrl]
         */
        const val TRANSFORM_PAD = "pad"
        /**
         * Détermine si les images sont recadrées en conservant les proportions.
         *
         * @see [buildUrl]
         */
        const val TRANSFORM_FIT = "fit"
        /**
         * Détermine si les images sont adapatées aux contours renseignés sans recadrer.
         *
         * @see [buildUrl]
         */
        const val TRANSFORM_SCALE = "scale"
        /**
         * Détermine si le résultat doit être en jpg.
         *
         * @see [buildUrl]
         */
        const val FORMAT_JPG = "jpg"
        /**
         * Détermine si le résultat peut se permettre d'être en png (transparent).
         *
         * @see [buildUrl]
         */
        const val FORMAT_PNG = "png"
        /**
         * Détermine si le résultat doit être coupé sur la longueur ou la largeur.
         *
         * @see [buildUrl]
         */
        const val CROP_LEFT = "left"
        /**
         * Détermine si le résultat doit être coupé sur la longueur ou la largeur.
         *
         * @see [buildUrl]
         */
        const val CROP_RIGHT = "right"
        /**
         * Détermine si le résultat doit être coupé sur la longueur ou la largeur.
         *
         * @see [buildUrl]
         */
        const val CROP_TOP = "top"
        /**
         * Détermine si le résultat doit être coupé sur la longueur ou la largeur.
         *
         * @see [buildUrl]
         */
        const val CROP_BOTTOM = "bottom"
        /**
         * Détermine si le résultat doit porter ce nom.
         *
         * @see [buildUrl]
         */
        const val DEFAULT_NAME = "image"

        /** Patterns de générations */
        private const val PATTERN_PARAMETERS = "{parameters}"
        /**
         * Placeholder tokens are wrapped in braces. The size token joins both dimensions with "x",
         * matching the WIDTHxHEIGHT form that the string overload of exactSize takes.
         */
        private const val PATTERN_SIZE = "{width}x{height}"
        private const val PATTERN_TRANSFORMATION = "{transformation}"
        private const val PATTERN_IMAGE_NAME = "{title}"
        private const val PATTERN_IMAGE_FORMAT = "{format}"

        @JvmField
        val CREATOR: Parcelable.Creator<PrismaResizer> = ParcelCreator(27)
    }

    /**
     * Détermine si l'image renseignée possède une url.
     *
     * Elle vérifie les paramètres entrés en paramètres de la classe.
     *
     * @return un booléen qui est à vrai lorsque l'image renseignée avait une url.
     *
     */
    fun hasImage(): Boolean =
            !originUrl.orEmpty().isBlankText()

    /**
     * Applique le `scale` sur la taille renseignée.
     *
     * Lance la construction du redimenssioneur d'images.
     *
     * @param imageHeightPx la taille voulue pour le résultat, en `Px`.
     * @param name le nom de l'image dans DAM.
     * @param quality le niveau de qualité de l'image de résultat (elle sera compressée).
     * @param format l'extension finale.
     * @param focusPoint le curseur de recadrage selon les parties voulues.
     *
     * @return une url vers le redimenssioneur d'images.
     *
     */
    fun scaleToHeight(
            imageHeightPx: Int,
            name: String = DEFAULT_NAME,
            quality: Int = QUALITY_HIGH,
            format: String = FORMAT_JPG,
            focusPoint: FocusPoint? = null
    ): String =
            Companion.buildUrl(originUrl, TRANSFORM_SCALE, 0, imageHeightPx, null, name, quality, null, format)

    /**
     * Applique le `scale` sur la taille renseignée.
     *
     * Lance la construction du redimenssioneur d'images.
     *
     * @param imageWidthPx la taille voulue pour le résultat, en `Px`.
     * @param name le nom de l'image dans DAM.
     * @param quality le niveau de qualité de l'image de résultat (elle sera compressée).
     * @param format l'extension finale.
     * @param focusPoint le curseur de recadrage selon les parties voulues.
     *
     * @return une url vers le redimenssioneur d'images.
     *
     */
    fun scaleToWidth(
            imageWidthPx: Int,
            name: String = DEFAULT_NAME,
            quality: Int = QUALITY_HIGH,
            format: String = FORMAT_JPG,
            focusPoint: FocusPoint? = null
    ): String =
            Companion.buildUrl(originUrl, TRANSFORM_SCALE, imageWidthPx, 0, null, name, quality, null, format)

    /**
     * Applique le `fit` sur la taille renseignée avec offet.
     *
     * Lance la construction du redimenssioneur d'images.
     *
     * @param imageWidthPx la taille voulue pour le résultat, en `Px`.
     * @param imageHeightPx la taille voulue pour le résultat, en `Px`.
     * @param crop la face par laquelle la transformation `fit` devra recadrer.
     * @param name le nom de l'image dans DAM.
     * @param quality le niveau de qualité de l'image de résultat (elle sera compressée).
     * @param format l'extension finale.
     * @param focusPoint le curseur de recadrage selon les parties voulues.
     *
     * @return une url vers le redimenssioneur d'images.
     *
     */
    fun exactSize(
            imageWidthPx: Int,
            imageHeightPx: Int,
            crop: String? = null,
            name: String = DEFAULT_NAME,
            quality: Int = QUALITY_HIGH,
            format: String = FORMAT_JPG,
            focusPoint: FocusPoint? = null
    ): String =
            Companion.buildUrl(originUrl, TRANSFORM_FIT, imageWidthPx, imageHeightPx, null, name, quality, crop, format)


    /**
     * Applique le `fit` sur la taille renseignée avec offet.
     *
     * Lance la construction du redimenssioneur d'images.
     *
     * @param imageSizeString la taille voulue pour le résultat, en `${WIDTH}${X}${HEIGHT}`.
     * @param crop la face par laquelle la transformation `fit` devra recadrer.
     * @param name le nom de l'image dans DAM.
     * @param quality le niveau de qualité de l'image de résultat (elle sera compressée).
     * @param format l'extension finale.
     * @param focusPoint le curseur de recadrage selon les parties voulues.
     *
     * @return une url vers le redimenssioneur d'images.
     * 
     */
    fun exactSize(
            imageSizeString: String,
            crop: String? = null,
            name: String = DEFAULT_NAME,
            quality: Int = QUALITY_HIGH,
            format: String = FORMAT_JPG,
            focusPoint: FocusPoint? = null
    ): String =
            Companion.buildUrl(originUrl, TRANSFORM_FIT, 0, 0, imageSizeString, name, quality, crop, format)

    /** Override de [Object.toString]. */
    override fun toString(): String =
            originUrl.orEmpty()

    /** Override de [Parcelable.describeContents]. */
    override fun describeContents(): Int =
            0

    /** Override de [Parcelable.writeToParcel]. */
    override fun writeToParcel(out: Parcel, flags: Int) {

        // The URL is the only state that gets parcelled, and writeString accepts null. Any new
        // field must be written here and read back in the same order by CREATOR.
        out.writeString(originUrl)
    }
}
