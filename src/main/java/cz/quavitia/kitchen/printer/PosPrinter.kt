/*
 * Turns text lines into one ESC/POS byte payload and passes it to the connection in a single send.
 * The payload is the init sequence, then each line hard-wrapped to the width, encoded in the
 * charset and ended with LF. An extra LF and an optional partial cut follow. close only delegates
 * to the connection.
 */
package cz.quavitia.kitchen.printer

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

class PosPrinter(
    private val connection: PrinterConnection,
    private val charset: Charset = Charsets.UTF_8,
    private val maxCharsPerLine: Int = 32
) {
    suspend fun printText(text: String, cutPaper: Boolean = true) {
        // Only "\n" splits lines, so a preceding "\r" stays inside a line.
        val lines = text.split("\n")
        printLines(lines, cutPaper)
    }

    suspend fun printLines(lines: List<String>, cutPaper: Boolean = true) {
        val payload = buildEscPosPayload(lines, cutPaper)
        connection.send(payload)
    }

    suspend fun close() {
        connection.close()
    }

    /**
     * The whole ticket is built in memory first, so the connection receives it in one piece.
     */
    private fun buildEscPosPayload(lines: List<String>, cutPaper: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        output.write(ESC_INIT)
        output.write(byteArrayOf())
        output.write(byteArrayOf())
        lines.forEach { rawLine ->
            val wrapped = wrapLine(rawLine)
            wrapped.forEach { segment ->
                output.write(segment.toByteArray(charset))
                output.write(LF.toInt())
            }
        }
        output.write(LF.toInt()) // doplňkový prázdný řádek na konci textu
        if (cutPaper) {
            output.write(PARTIAL_CUT)
        }
        return output.toByteArray()
    }

    /**
     * Cuts at character counts with no regard for words, so a 70-character line at limit 32
     * becomes 32, 32 and 6. The limit counts characters, not encoded bytes.
     */
    private fun wrapLine(line: String): List<String> {
        // A non-positive setting falls back to 32.
        val limit = if (maxCharsPerLine > 0) maxCharsPerLine else 32
        if (line.length <= limit) return listOf(line)

        val segments = mutableListOf<String>()
        var index = 0
        while (index < line.length) {
            val end = minOf(index + limit, line.length)
            segments += line.substring(index, end)
            index = end
        }
        return segments
    }

    companion object {
        private const val ESC: Byte = 0x1B
        private const val GS: Byte = 0x1D
        private const val LF: Byte = 0x0A

        private val ESC_INIT = byteArrayOf(ESC, 0x40)
        private val PARTIAL_CUT = byteArrayOf(GS, 0x56, 0x01)
    }
}
