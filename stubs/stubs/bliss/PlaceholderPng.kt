// Part of the stand-in for the content REST API: the placeholder art it serves for covers and
// pages.
package stubs.bliss

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** Builds a solid-colour RGB PNG of [width] x [height] in plain Java. */
internal fun placeholderPng(width: Int, height: Int, rgb: Int): ByteArray {
    val raw = ByteArrayOutputStream()
    DeflaterOutputStream(raw).use { out ->
        val row = ByteArray(1 + width * 3)
        for (x in 0 until width) {
            row[1 + x * 3] = (rgb shr 16).toByte()
            row[2 + x * 3] = (rgb shr 8).toByte()
            row[3 + x * 3] = rgb.toByte()
        }
        repeat(height) { out.write(row) }
    }
    val png = ByteArrayOutputStream()
    val data = DataOutputStream(png)
    data.write(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 13, 10, 26, 10))
    val header = ByteArrayOutputStream().also {
        DataOutputStream(it).run {
            writeInt(width)
            writeInt(height)
            write(byteArrayOf(8, 2, 0, 0, 0))
        }
    }
    data.chunk("IHDR", header.toByteArray())
    data.chunk("IDAT", raw.toByteArray())
    data.chunk("IEND", ByteArray(0))
    return png.toByteArray()
}

private fun DataOutputStream.chunk(type: String, body: ByteArray) {
    val typeBytes = type.toByteArray(Charsets.US_ASCII)
    writeInt(body.size)
    write(typeBytes)
    write(body)
    val crc = CRC32()
    crc.update(typeBytes)
    crc.update(body)
    writeInt(crc.value.toInt())
}
