package cz.quavitia.kitchen.printer

import java.nio.charset.Charset

/**
 * Describes how to reach a POS printer. Persisted by [PrinterPrefs] and handed to
 * [PosPrinterFactory] for actual I/O.
 */
sealed class PrinterConfig(
    open val charsetName: String = "UTF-8",
    open val maxCharsPerLine: Int = 32
) {

    /** The configured charset, falling back to UTF-8 when the name is unknown. */
    val charset: Charset
        get() = runCatching { Charset.forName(charsetName) }.getOrDefault(Charsets.UTF_8)

    /**
     * Overrides pass the subclass values up to the base constructor, so the base defaults apply
     * only when none are given here.
     */
    data class Network(
        val host: String,
        val port: Int = DEFAULT_PORT,
        override val charsetName: String = "UTF-8",
        override val maxCharsPerLine: Int = 32
    ) : PrinterConfig(charsetName, maxCharsPerLine)

    data class Bluetooth(
        val macAddress: String,
        val displayName: String? = null,
        override val charsetName: String = "UTF-8",
        override val maxCharsPerLine: Int = 32
    ) : PrinterConfig(charsetName, maxCharsPerLine)

    /**
     * Used both as the constructor default and as the fallback when a stored network config has no
     * port.
     */
    companion object {
        /** Default TCP port for network printers. */
        const val DEFAULT_PORT: Int = 9100
    }
}
