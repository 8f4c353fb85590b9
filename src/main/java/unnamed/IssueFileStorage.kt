/*
 * Builds on-disk paths for an issue's pages, cover, merged pages, assets folder, archive and PDFs,
 * all under the issue folder inside the FileCache base path, and passes deletes on to FileCache.
 * Paths are plain string joins, so nothing here creates folders or checks that files exist.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File

class IssueFileStorage(
        context: Context,
        val fsHelper: FileCache) {

    /**
     * Deletes the file at [filePath], which may be absolute
     * or relative to the base path.
     */
    fun deleteFileOnDisk(filePath: String): Boolean {
        // A relative path is appended to basePath with no separator added, so base /b with path
        // /1/a.jpg gives /b/1/a.jpg, while 1/a.jpg would give /b1/a.jpg.
        return fsHelper.deleteFile(
                if (filePath.startsWith(fsHelper.basePath)) File(filePath)
                else File("${fsHelper.basePath}$filePath")
        )
    }

    fun getPagePath(pageNumber: Int, isThumb: Boolean, issueId: String): String {
        return getPageFile(pageNumber, isThumb, issueId).path
    }

    fun getPageFile(pageNumber: Int, isThumb: Boolean, issueId: String): File {
        // isThumb only picks between getIssueRoot and getIssueDir; both branches use the hd
        // folder.
        val path = if (isThumb) "${getIssueRoot(issueId)}${File.separator}hd"
        else "${getIssueDir(issueId)}${File.separator}hd"
        return File(path, pageFileName(pageNumber))
    }

    /**
     * Returns the storage path of [issuePage].
     * @param issuePage Issue page to return path.
     * @param isSmall @true to resolve under [getIssueRoot], @false under [getIssueDir].
     */
    fun resolvePagePath(issuePage: IssuePage, isSmall: Boolean): String {
        val isThumbnail = issuePage.isThumbnail
        val issueId = issuePage.issueId
        // A non-thumbnail page of type 1 is the cover and resolves to cover_small.jpg, whatever
        // isSmall is.
        return if (!isThumbnail && issuePage.pageType == 1) {
            getCoverPath(issueId)
        } else {
            val size = if (isThumbnail) FILE_SIZE_SMALL else FILE_SIZE_HD
            val typePart =
                    when (size) {
                        FILE_SIZE_SMALL -> "thumbs"
                        FILE_SIZE_HD -> "hd"
                        else -> ""
                    }
            val pageName =
                    if (size == 0 || size == 2) "cover.jpg"
                    else {
                        // The page name is the URL path with separators removed and .jpg added if
                        // missing, so the path /p/12 becomes p12.jpg.
                        Uri.parse(issuePage.url).path!!.replace(File.separator, "")
                                .let { if (it.endsWith("jpg")) it else "$it.jpg" }
                    }
            if (isSmall) "${getIssueRoot(issueId)}${File.separator}$typePart${File.separator}$pageName"
            else "${getIssueDir(issueId)}${File.separator}$typePart${File.separator}$pageName"
        }
    }

    fun getCoverPath(issueId: String): String {
        return File(getIssueDir(issueId), "cover_small.jpg").path
    }

    fun getAssetsDir(issueId: String): String {
        return "${getIssueDir(issueId)}${File.separator}assets"
    }

    /** The issue's downloaded archive. */
    fun getIssueFile(issueId: String): String = getAssetsZipPath(issueId)

    fun getAssetsZipPath(issueId: String): String {
        // For issue 42 this gives <base>/42/assets/assets_zip.zip.
        return "${getAssetsDir(issueId)}${File.separator}$ASSETS_ZIP"
    }

    fun getIssueDir(issueId: String): String {
        return "${fsHelper.basePath}${File.separator}$issueId"
    }

    fun getIssueRoot(issueId: String): String {
        return "${fsHelper.basePath}${File.separator}$issueId"
    }

    fun getMergedPagePath(pageNumber: Int, issueId: String): String {
        val fileName = pageFileName(pageNumber)
        // Merged pages sit in a merged folder under the issue root and use the same page file
        // names as hd pages.
        val dir = "${getIssueRoot(issueId)}${File.separator}merged"
        return File(dir, fileName).path
    }

    fun deleteFile(filePath: String): Boolean {
        return fsHelper.deleteFileAt(filePath)
    }

    /**
     * Returns the PDF file of the given page of the issue.
     */
    fun getPdfFile(pageNumber: Int, issueId: String): File {
        // Gives assets/pdf/<pageNumber> with no file extension.
        return File(File(getAssetsDir(issueId), "pdf"), "$pageNumber")
    }

    companion object {
        private const val ASSETS_ZIP = "assets_zip.zip"
        private const val FILE_SIZE_SMALL = 1
        private const val FILE_SIZE_HD = 3

        /**
         * Page 5 maps to 5.jpg; getPageFile and getMergedPagePath both use this name.
         */
        fun pageFileName(pageNumber: Int): String {
            return "$pageNumber.jpg"
        }
    }
}
