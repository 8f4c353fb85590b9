/*
 * Points at an "issues" folder inside the app's private files directory and wraps the java.io.File
 * checks and deletions done on downloaded issue files.
 */
package unnamed

import android.content.Context
import java.io.File

/**
 * The app's folder for downloaded issues, [basePath], and the file operations done in it.
 */
class FileCache(val context: Context) {
    val basePath: String = File(context.filesDir, "issues").path

    fun exists(path: String): Boolean = File(path).exists()

    /**
     * Returns false when nothing was removed, such as a missing file or a folder that still holds
     * files; delete removes a folder's contents first.
     */
    fun deleteFile(file: File): Boolean = file.delete()

    fun deleteFileAt(path: String): Boolean = File(path).delete()

    /** Deletes [file], or a folder with all it holds. */
    fun delete(file: File): Boolean = file.deleteRecursively()
}
