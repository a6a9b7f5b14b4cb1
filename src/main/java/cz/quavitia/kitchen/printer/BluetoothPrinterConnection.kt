/*
 * Opens a Bluetooth serial-port (RFCOMM) link to the printer at a given MAC address and writes raw
 * bytes to it. All work runs on the IO dispatcher. connect returns early while the stored socket
 * reports connected, checks the connect permission on newer Android, resolves the device and
 * connects. send goes through ensureConnected, so callers need not call connect first, and a send
 * after close opens a fresh socket.
 */
package cz.quavitia.kitchen.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BluetoothPrinterConnection(
    private val context: Context,
    private val macAddress: String,
) : PrinterConnection {

    /**
     * The only socket this object writes to; null before the first successful connect and again
     * after close.
     */
    private var socket: BluetoothSocket? = null

    override suspend fun connect() {
        withContext(Dispatchers.IO) {
            if (socket?.isConnected == true) {
                return@withContext
            }

            val adapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                ?: error("Zařízení nepodporuje Bluetooth.")
            ensurePermission()
            val device: BluetoothDevice = getDevice(adapter)
            val btSocket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            try {
                // A SecurityException from cancelling discovery is swallowed so the connect
                // attempt still goes ahead.
                adapter.cancelDiscovery()
            } catch (e: SecurityException) {
            }
            try {
                btSocket.connect()
            } catch (e: Exception) {
                // Errors from closing are discarded so the original connect exception is the one
                // rethrown.
                runCatching { btSocket.close() }
                throw e
            }
            // The socket is stored only after connect succeeds, so after a failure it is closed,
            // stays null and the next call tries again.
            socket = btSocket
        }
    }

    override suspend fun send(data: ByteArray) {
        withContext(Dispatchers.IO) {
            val btSocket = ensureConnected()
            btSocket.outputStream.write(data)
            btSocket.outputStream.flush()
        }
    }

    override suspend fun close() {
        withContext(Dispatchers.IO) {
            // Close failures are ignored and the field is cleared either way.
            runCatching { socket?.close() }
            socket = null
        }
    }

    private fun getDevice(adapter: BluetoothAdapter): BluetoothDevice =
        try {
            // A malformed address makes getRemoteDevice throw IllegalArgumentException, rethrown
            // here as IllegalStateException naming the address.
            adapter.getRemoteDevice(macAddress)!!
        } catch (e: IllegalArgumentException) {
            throw IllegalStateException("Neplatná MAC adresa Bluetooth tiskárny: $macAddress")
        }

    private suspend fun ensureConnected(): BluetoothSocket {
        connect()
        // The fallback error covers a socket that is still null after connect returns.
        return socket ?: error("Bluetooth soket není připojen.")
    }

    private fun ensurePermission() {
        // Below API 31 (S) no runtime permission is checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val granted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT,
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                throw SecurityException("Chybí oprávnění BLUETOOTH_CONNECT.")
            }
        }
    }

    companion object {
        // Standard Serial Port Profile UUID.
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    }
}
