/*
 * Sends raw bytes to a printer over one reusable TCP socket; send connects on demand, and close
 * discards the socket so the next send opens a new one.
 */
package cz.quavitia.kitchen.printer

import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Jednoduche pripojeni k tiskarne pres TCP (RAW / JetDirect, typicky port 9100).
 */
class TcpPrinterConnection(
    private val host: String,
    private val port: Int = PrinterConfig.DEFAULT_PORT,
    private val connectTimeoutMs: Int = 5000,
    private val readTimeoutMs: Int = 5000,
) : PrinterConnection {

    private var socket: Socket? = null

    override suspend fun connect() = withContext(Dispatchers.IO) {
        if (socket?.isConnected == true) return@withContext
        val s = Socket()
        // The read timeout is set before connecting, so it applies to every later read.
        s.soTimeout = readTimeoutMs
        s.connect(InetSocketAddress(host, port), connectTimeoutMs)
        // Stored only after connect succeeds, so a refused or timed-out attempt throws without
        // keeping the unconnected socket.
        socket = s
    }

    override suspend fun send(data: ByteArray) = withContext(Dispatchers.IO) {
        val s = ensureConnected()
        s.getOutputStream().write(data)
        s.getOutputStream().flush()
    }

    override suspend fun close() = withContext(Dispatchers.IO) {
        // Errors while closing are swallowed, so the field is always cleared.
        runCatching { socket?.close() }
        socket = null
    }

    private suspend fun ensureConnected(): Socket {
        // Returns at once when already connected, so repeated sends reuse one socket.
        connect()
        return socket ?: error("TCP soket není připojen.")
    }
}
