/*
 * Finishes an unpacked download. Every .zip file anywhere under the issue's folder is expanded
 * into the folder that holds it and then deleted. The archive list is taken before extraction
 * starts, so archives that come out of an archive stay packed until the next run. An entry that
 * would land outside its folder stops the job with SecurityException, leaving that archive and the
 * files already written in place.
 */
package unnamed

import java.io.File
import java.util.zip.ZipFile

/**
 * Unpacks the archives that an unpacked download left in the issue's folder, each beside itself,
 * and deletes them.
 */
class ExtractJob(private val environment: AppEnvironment, private val issueId: String) {

    fun invoke() {
        // The issue's folder is the issue id under the storage base path; if it does not exist, no
        // file matches and nothing happens.
        val issueDir = File(environment.storage.basePath, issueId)
        // toList fixes the list before any file is written, so the walk never sees files the
        // extraction adds.
        issueDir.walkTopDown().filter { it.isFile && it.name.endsWith(".zip") }.toList().forEach { archive ->
            val folder = archive.parentFile!!
            ZipFile(archive).use { zip ->
                zip.entries().asSequence().forEach { entry ->
                    val target = File(folder, entry.name)
                    // Canonical paths resolve "..", so an entry named like ../x resolves outside
                    // the folder and is refused here.
                    if (!target.canonicalPath.startsWith(folder.canonicalPath)) {
                        throw SecurityException("Zip Path Traversal detected: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        // An existing file of the same name is overwritten. Parent folders are
                        // created first because an archive may list files without their directory
                        // entries.
                        zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                    }
                }
            }
            // Reached only when every entry of this archive was written.
            archive.delete()
        }
    }
}
