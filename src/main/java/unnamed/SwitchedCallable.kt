/*
 * Bundles many unrelated small jobs into one callable and picks the job by an integer code,
 * casting target to the class that job needs. invoke switches on the code. Codes 4, 5 and 12 go to
 * text(), which builds a message or a query string. Codes 2, 8 and 9 go to collectResults(), which
 * returns a list. A cast only succeeds when target matches its code, so a wrong pairing throws
 * ClassCastException. Code 9 is the longest path: it lists class loader roots and reads each jar's
 * zip central directory to build a file system for it.
 */
package unnamed

import android.net.Uri
import androidx.core.widget.ContentLoadingProgressBar
import java.io.File
import java.io.IOException
import java.net.URI
import java.security.cert.X509Certificate
import java.util.Collections
import kotlinx.serialization.descriptors.SerialDescriptor
import tv.zenbetix.adsmanager.cmp.ConsentActivity
import tv.zenbetix.witness.mediarithmics.data.db.DatabaseService

// Each value of [type] stands for a separate lambda working on [target].
class SwitchedCallable(val type: Int, val target: Any) : () -> Any? {
    /**
     * Code 3 has no branch of its own, so it, like any code outside 0 to 12, falls to the last
     * branch and asks the database service for a data source.
     */
    override fun invoke(): Any? = when (type) {
        0 -> TypeUtils.defaultTypeOf((target as TypeArgumentHolder).parameter as TypeParameterRef)
        // Builds an error type marking that the erased bound could not be computed, labelled with
        // the eraser's string form.
        1 -> ErrorTypes.createErrorType(TypeErrorKind.CANNOT_COMPUTE_ERASED_BOUND, (target as UpperBoundEraser).toString())
        2 -> collectResults()
        4 -> text()
        5 -> text()
        6 -> {
            val serializer = target as PolymorphicTypeSerializer
            // Builds an open polymorphic descriptor with no type parameters; the builder lambda,
            // which receives the serializer, supplies its elements.
            val descriptor = SerialDescriptors.build(
                "kotlinx.serialization.Polymorphic",
                OpenPolymorphicKind,
                emptyArray<SerialDescriptor>(),
                DescriptorBuilderLambdas(19, serializer)
            )
            // Wrapping the descriptor as contextual ties it to the serializer's base class.
            ContextualSerialDescriptor(descriptor, serializer.baseClass)
        }
        7 -> {
            val descriptor = target as BuiltSerialDescriptor
            CommonUtils.hashCodeOf(descriptor, descriptor.typeParameterDescriptors)
        }
        8 -> collectResults()
        9 -> collectResults()
        // Looks up the loading progress bar in the activity's views; findViewById gives null when
        // no such view exists.
        10 -> (target as ConsentActivity).findViewById<ContentLoadingProgressBar>(
            com.milibris.standalone.app.nationalgeographic.R.id.loadingInProgressView
        )
        11 -> {
            val entry = target as KeyedEntry
            EntryResolver.DEFAULT.resolve(entry.key, entry.value)
        }
        12 -> text()
        else -> DatabaseService.getDataSource(null)
    }

    /**
     * Code 12 lands in the last branch, which needs target to be a Uri.
     */
    fun text(): String {
        return when (type) {
            // Unlike code 5, the remaining input goes in without quotes.
            4 -> "Unexpected end of input: yet to parse ${(target as InputReader).remainingInput()}"
            5 -> buildString { append("Unexpected end of input: yet to parse '").append((target as TextReader).text).append('\'') }
            else -> {
                val uriText = (target as Uri).toString()
                // Keeps at most 255 characters, so a 300-character Uri is cut to its first 255 and
                // a 40-character one is kept whole.
                val source = if (uriText.length > 255) uriText.substring(0, 255) else uriText
                // For example "?utm_medium=referral&utm_source=<uri>". source is inserted as it is,
                // with no encoding.
                java.lang.String.format("?%s=%s&%s=%s", "utm_medium", "referral", "utm_source", source)
            }
        }
    }

    fun collectResults(): List<*>? {
        return when (type) {
            // A null computation gives null instead of a list.
            2 -> (target as LazyListHolder).computation?.invoke() as List<*>?
            8 -> ((target as SecureConnection).handshake!!.peerCertificates() as Iterable<*>).map { it as X509Certificate }
            else -> {
                // Code 9 ends here; each result pairs a file system with the path that serves as
                // its root.
                val owner = target as ClassLoaderFileSystem
                // Only class loader roots with the file protocol are kept, each paired with the
                // delegate file system and that directory's path.
                val fileRoots = Collections.list(owner.classLoader.getResources("")).mapNotNull { url ->
                    if (url.protocol == "file") owner.delegate to PathConversions.fromFile(File(url.toURI())) else null
                }
                // Jars are found by asking for every manifest on the class path; only URLs that
                // start with jar:file: and contain a bang are kept.
                val jarRoots = Collections.list(owner.classLoader.getResources("META-INF/MANIFEST.MF")).mapNotNull { url ->
                    val s = url.toString()
                    if (!s.startsWith("jar:file:")) return@mapNotNull null
                    val bangIndex = s.indexOf("!")
                    if (bangIndex == -1) return@mapNotNull null
                    // For jar:file:/x/app.jar!/META-INF/MANIFEST.MF, the text between jar: and the
                    // bang, file:/x/app.jar, becomes the jar's path.
                    val zipPath = PathConversions.fromFile(File(URI.create(s.substring("jar:".length, bangIndex))))
                    val fileSystem = owner.delegate
                    val predicate: (ZipEntryRecord) -> Boolean = ResourceEntryFilter
                    // The handle is closed once the directory has been read; the built file system
                    // receives the path and the delegate, not this handle.
                    val zipFileSystem = fileSystem.openReadOnly(zipPath).use { fileHandle ->
                        // Scan backwards from the end of the file for the end of central directory record.
                        var scanOffset = fileHandle.size() - 22
                        // For a 100-byte file the scan starts at offset 78; a file shorter than 22
                        // bytes is rejected.
                        if (scanOffset < 0L) {
                            throw IOException("not a zip: size=${fileHandle.size()}")
                        }
                        // The scan goes back at most 65536 bytes below the first candidate and
                        // never below 0.
                        val stopOffset = maxOf(scanOffset - 65536L, 0L)
                        var record: CentralDirectoryRecord
                        while (true) {
                            // Each step opens a fresh source at the candidate offset and closes it
                            // in finally, whether or not the signature matched.
                            val source = CommonUtils.buffer(fileHandle.source(scanOffset))
                            try {
                                if (source.readIntLe() == 101010256) {
                                    // Masking with 0xffff reads the shorts as unsigned, so a raw
                                    // -1 becomes 65535.
                                    val diskNumber = source.readShortLe().toInt() and 0xffff
                                    val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                    val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                    val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                    // An archive spread over several disks, or whose two entry
                                    // counts differ, is rejected.
                                    if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                        throw IOException("unsupported zip: spanned")
                                    }
                                    source.skip(4L)
                                    // Read as an unsigned 32-bit value, so a raw -1 becomes
                                    // 4294967295.
                                    val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                    val commentByteCount = source.readShortLe().toInt() and 0xffff
                                    record = CentralDirectoryRecord(commentByteCount, entryCount, centralDirectoryOffset)
                                    // The comment bytes are read and dropped; the record keeps
                                    // only their count.
                                    source.readUtf8(commentByteCount.toLong())
                                    // break leaves scanOffset at the record's start, and the
                                    // locator check below relies on that.
                                    break
                                }
                            } finally {
                                source.close()
                            }
                            // Without a match the offset moves back by one; going below stopOffset
                            // ends the scan with an error.
                            scanOffset--
                            if (scanOffset < stopOffset) {
                                throw IOException("not a zip: end of central directory signature not found")
                            }
                        }
                        // A zip64 locator, if present, sits right before the end of central directory record.
                        val zip64LocatorOffset = scanOffset - 20
                        // With the record at offset 78, the locator is read from 58; an offset of
                        // 0 or less skips the zip64 path.
                        if (zip64LocatorOffset > 0L) {
                            CommonUtils.buffer(fileHandle.source(zip64LocatorOffset)).use { locator ->
                                if (locator.readIntLe() == 117853008) {
                                    val diskWithCentralDir = locator.readIntLe()
                                    val zip64RecordOffset = locator.readLongLe()
                                    // The locator must report one disk in total, with the
                                    // directory on disk 0.
                                    if (locator.readIntLe() != 1 || diskWithCentralDir != 0) {
                                        throw IOException("unsupported zip: spanned")
                                    }
                                    // The zip64 record's signature is checked before any of its
                                    // fields are used.
                                    CommonUtils.buffer(fileHandle.source(zip64RecordOffset)).use { zip64Record ->
                                        val signature = zip64Record.readIntLe()
                                        if (signature != 101075792) {
                                            throw IOException(
                                                "bad zip: expected ${CommonUtils.toHexString(101075792)} but was ${CommonUtils.toHexString(signature)}"
                                            )
                                        }
                                        zip64Record.skip(12L)
                                        val diskNumber = zip64Record.readIntLe()
                                        val diskWithCentralDirStart = zip64Record.readIntLe()
                                        val entryCount = zip64Record.readLongLe()
                                        if (entryCount != zip64Record.readLongLe() || diskNumber != 0 || diskWithCentralDirStart != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        zip64Record.skip(8L)
                                        val centralDirectoryOffset = zip64Record.readLongLe()
                                        // The 64-bit count and offset replace the short record's
                                        // values, and the comment length is kept.
                                        record = CentralDirectoryRecord(record.commentByteCount, entryCount, centralDirectoryOffset)
                                    }
                                }
                            }
                        }
                        val entries = ArrayList<ZipEntryRecord>()
                        // Reads exactly entryCount entries in order from the directory's start.
                        CommonUtils.buffer(fileHandle.source(record.centralDirectoryOffset)).use { source ->
                            for (i in 0L until record.entryCount) {
                                val entry = CommonUtils.readEntry(source)
                                // Any entry whose offset is not below the directory offset makes
                                // the whole jar fail.
                                if (entry.offset >= record.centralDirectoryOffset) {
                                    throw IOException("bad zip: local file header offset >= central directory offset")
                                }
                                if (predicate(entry)) {
                                    entries.add(entry)
                                }
                            }
                        }
                        // The filtered entries are mapped by buildEntryMap and served through a
                        // zip file system over the jar path.
                        ZipArchiveFileSystem(zipPath, fileSystem, CommonUtils.buildEntryMap(entries))
                    }
                    zipFileSystem to ClassLoaderFileSystem.ROOT
                }
                // Jar roots come before directory roots; an IOException from any jar escapes, and
                // no list is returned.
                jarRoots + fileRoots
            }
        }
    }
}
