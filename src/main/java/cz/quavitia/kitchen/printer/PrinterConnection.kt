package cz.quavitia.kitchen.printer

/**
 * Abstraction over a physical channel used to deliver raw ESC/POS bytes to a thermal printer.
 */
interface PrinterConnection {

    /** Opens the underlying socket / Bluetooth connection. */
    suspend fun connect()

    /** Writes a complete block of ESC/POS bytes. */
    suspend fun send(data: ByteArray)

    /** Closes the socket / releases Bluetooth. */
    suspend fun close()
}
