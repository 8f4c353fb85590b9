/*
 * Downloads the file at url into filePath, then post-processes it by name: a saved name ending in
 * "zip" is unpacked into its own folder and the archive deleted before ExtractJob runs on the work
 * dispatcher, and a path ending in "cover.jpg" gets a downscaled JPEG copy named cover_small.jpg.
 * An existing file at filePath or an HTTP 403 skips all work and returns Unit, any other
 * unsuccessful response throws IOException, and a missing body or failed save returns null. The
 * zip step runs before the cover step, and both read the path returned by FileUtils.saveStream,
 * not filePath itself.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlinx.coroutines.withContext

import okhttp3.Request
import timber.log.Timber

class DownloadCoverJob(
    private val environment: AppEnvironment,
    private val filePath: String,
    private val url: String,
    private val issueId: String
) {

    /**
     * Returns Unit when the work is done or skipped, and null only when the response has no body
     * or the stream could not be saved.
     */
    suspend fun invoke(): Unit? {
        if (environment.storage.exists(filePath)) {
            Timber.i()
            return Unit
        }

        val request = Request.Builder().url(url).build()
        val response = FirebasePerfOkHttpClient.execute(environment.httpClient.newCall(request))
        if (!response.isSuccessful) {
            response.close()
            // The response is closed before this check, so both the 403 return and the thrown
            // IOException leave no open body behind.
            if (response.code != 403) {
                throw IOException("Unexpected code $response")
            }
            Timber.d()
            return Unit
        }

        val body = response.body ?: return null
        val path = FileUtils.saveStream(File(filePath), body.byteStream()) ?: return null

        // For "/data/x/cover.zip" this gives ciName "cover.zip" and folderPath "/data/x/", keeping
        // the trailing separator that later string concatenations rely on.
        val ciName = path.substringAfterLast(File.separator, "")
        val folderPath = path.replace(ciName, "")

        Timber.i()

        if (ciName.endsWith("zip")) {
            run unzip@{
                try {
                    val fi = FileInputStream("$folderPath$ciName")
                    val zi = ZipInputStream(BufferedInputStream(fi))

                    var ze: ZipEntry? = zi.nextEntry
                    val buffer = ByteArray(1024)
                    var count: Int

                    while (ze != null) {
                        val name = ze.name
                        val total = File(folderPath, name).canonicalPath

                        // Each entry's canonical path must begin with folderPath; if it does not,
                        // the stream is closed and a SecurityException ends the whole extraction,
                        // even when earlier entries were already written.
                        if (!total.startsWith(folderPath, false)) {
                            zi.closeEntry()
                            zi.close()
                            throw SecurityException("Zip Path Traversal detected: $name")
                        }

                        // Entries with nested names such as "a/b.jpg" get their parent folders
                        // created first, because FileOutputStream does not create missing
                        // directories.
                        if (name.contains(File.separator, false)) {
                            val mkdirs = File("$folderPath${name.substringBeforeLast(File.separator, "")}")
                            mkdirs.mkdirs()
                        }

                        if (ze.isDirectory) {
                            val mkdirs = File("$folderPath$name")
                            mkdirs.mkdirs()
                            ze = zi.nextEntry
                            continue
                        }

                        val fileOutputStream = FileOutputStream("$folderPath$name")

                        // Copies the current entry in chunks of at most 1024 bytes until read
                        // returns -1 at the end of that entry.
                        count = zi.read(buffer)
                        while (count != -1) {
                            fileOutputStream.write(buffer, 0, count)
                            count = zi.read(buffer)
                        }

                        fileOutputStream.close()
                        zi.closeEntry()
                        ze = zi.nextEntry
                    }

                    zi.close()
                } catch (e: IOException) {
                    // After an unpacking IOException the archive is kept and the job fails before
                    // ExtractJob runs.
                    e.printStackTrace()
                    throw e
                }

                // Deletion runs only after every entry was unpacked; a false result from delete is
                // not an error and only skips the debug log.
                try {
                    val file = File("$folderPath$ciName")
                    val deleted = file.delete()

                    if (deleted) {
                        Timber.d()
                    }
                } catch (e: IOException) {
                    Timber.e()
                }
            }

            Timber.i()

            // ExtractJob starts only after unpacking and archive deletion, so it sees the
            // extracted files.
            withContext(environment.dispatchers.workContext) {
                ExtractJob(environment, issueId).invoke()
            }
        }

        val context = environment.storage.context

        if (path.endsWith("cover.jpg", false)) {
            val coverSm = path.replace("cover.jpg", "cover_small.jpg")

            val options = BitmapFactory.Options()
            // Bounds-only decoding fills options.outWidth without loading pixels, which the
            // sample-size loop below needs.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)

            // covers per row: 4 on large tablets, 3 on tablets, 2 on phones
            val targetWidthDp = if (ScreenUtils.isTablet(context) && context.resources.configuration.smallestScreenWidthDp >= 720) 4
            else if (ScreenUtils.isTablet(context)) 3
            else 2

            var inSampleSize = 1

            val metrics: DisplayMetrics? = ScreenUtils.getDisplayMetrics(context)
            val width = metrics?.widthPixels ?: 0
            val targetWidth = width / (targetWidthDp + 0.5)

            // Doubles inSampleSize until the scaled width drops below targetWidth; e.g. a
            // 1080-pixel phone gives 1080 / 2.5 = 432, and a 2000-pixel cover goes 1, 2, 4, 8,
            // stopping at 8 since 250 < 432. With no metrics, targetWidth is 0 and the cover is
            // decoded at full size.
            while (targetWidth > 0 && options.outWidth / inSampleSize >= targetWidth) {
                inSampleSize *= 2
            }

            var fos: FileOutputStream? = null
            try {
                val options2 = BitmapFactory.Options()
                options2.inSampleSize = inSampleSize

                // A file BitmapFactory cannot decode returns null here and is turned into an
                // IOException, which the catch below swallows.
                val bitmap = BitmapFactory.decodeFile(path, options2) ?: throw IOException("not an image: $path")
                val file = File(coverSm)

                val byteArrayOutputStream = ByteArrayOutputStream()
                // JPEG quality 70 is applied in memory before anything is written, so a failed
                // compress leaves no partial file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream)

                bitmap.width
                bitmap.height

                fos = FileOutputStream(file)
                fos.write(byteArrayOutputStream.toByteArray())
            } catch (e: IOException) {
                // no small cover is written when decoding or writing fails
            } finally {
                // fos is null when the failure happened before the file was opened, so these safe
                // calls only close a stream that exists.
                fos?.flush()
                fos?.close()
                // Timber.d() runs even when writing the small cover failed.
                Timber.d()
            }
        }

        return Unit
    }
}
