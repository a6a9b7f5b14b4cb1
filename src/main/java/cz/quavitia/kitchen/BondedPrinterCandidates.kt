package cz.quavitia.kitchen

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import java.util.Locale

// Narovnavame null hodnoty systemove API, aby UI pocitala se stabilnim textem.
@SuppressLint("MissingPermission")
suspend fun bondedPrinterCandidates(adapter: BluetoothAdapter): List<BluetoothPrinterCandidate> {
    // BLUETOOTH_CONNECT must already be granted, because the lint check here is suppressed.
    val devices = adapter.bondedDevices
    // Blank or missing names get one shared fallback, so several devices can show the same label.
    val candidates = devices.map { device ->
        BluetoothPrinterCandidate(
            name = device.name?.takeIf { it.isNotBlank() } ?: "Bluetooth tiskárna",
            address = device.address,
        )
    }
    // Razeni podle jmena bez ohledu na velikost pismen.
    return candidates.sortedBy { candidate -> candidate.name.lowercase(Locale.ROOT) }
}
