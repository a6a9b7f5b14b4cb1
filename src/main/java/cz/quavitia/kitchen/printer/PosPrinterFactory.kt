package cz.quavitia.kitchen.printer

import android.content.Context
import cz.quavitia.kitchen.data.Order

/**
 * Assembles the correct [PrinterConnection] implementation from a [PrinterConfig] and exposes
 * convenience helpers for one-shot printing.
 */
object PosPrinterFactory {

    /** Builds the raw connection without opening it — caller / [PosPrinter] decides when to connect. */
    fun connection(context: Context, config: PrinterConfig): PrinterConnection = when (config) {
        is PrinterConfig.Bluetooth -> BluetoothPrinterConnection(
            context = context.applicationContext,
            macAddress = config.macAddress
        )
        is PrinterConfig.Network -> TcpPrinterConnection(
            host = config.host,
            port = config.port
        )
    }

    /**
     * Each call builds a fresh, unopened connection, so two printers from one config never share a
     * socket or Bluetooth link.
     */
    fun printer(context: Context, config: PrinterConfig): PosPrinter {
        return PosPrinter(
            connection = connection(context, config),
            charset = config.charset,
            maxCharsPerLine = config.maxCharsPerLine
        )
    }

    /** One-shot "print this text" job; the printer is closed afterwards. */
    suspend fun printText(
        context: Context,
        config: PrinterConfig,
        text: String,
        cutPaper: Boolean = true
    ) {
        // The printer is created outside the try, so if construction throws there is nothing to
        // close.
        val printer = printer(context, config)
        try {
            printer.printText(text, cutPaper = cutPaper)
        } finally {
            // Runs even when printing throws or the coroutine is cancelled, so a failed job never
            // leaves the connection held open.
            printer.close()
        }
    }

    /** Prints an [Order] as a kitchen ticket using [OrderTicketFormatter]. */
    suspend fun printOrder(
        context: Context,
        config: PrinterConfig,
        order: Order,
        cutPaper: Boolean = true
    ) {
        // The formatter wraps at the same width the printer was configured with, so ticket lines
        // match the paper.
        val formatter = OrderTicketFormatter(lineWidth = config.maxCharsPerLine)
        val printer = printer(context, config)
        try {
            printer.printLines(formatter.format(order), cutPaper = cutPaper)
        } finally {
            printer.close()
        }
    }
}
