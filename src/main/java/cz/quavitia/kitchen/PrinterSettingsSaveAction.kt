/*
 * Looks up the selected address in the device list, saves that device's address and name as a
 * Bluetooth PrinterConfig, then calls onDismiss.
 */
package cz.quavitia.kitchen

import androidx.compose.runtime.MutableState
import cz.quavitia.kitchen.printer.PrinterConfig
import cz.quavitia.kitchen.printer.PrinterPrefs

// Ulozi vybranou tiskarnu; bez vyberu se nic neulozi.
internal class PrinterSettingsSaveAction(
    private val prefs: PrinterPrefs,
val onDismiss: () -> Unit,
    val devices: MutableState<List<BluetoothPrinterCandidate>>,
    val selectedAddress: MutableState<String>,
) : () -> Unit {
override fun invoke() {
    val savedDevice = printerSettingsDevices(devices)
        .find { it.address == printerSettingsSelectedAddress(selectedAddress) }
    // An address that is not in the current list returns early, so onDismiss is skipped as well.
    if (savedDevice == null) return
    prefs.save(PrinterConfig.Bluetooth(savedDevice.address, savedDevice.name))
    onDismiss()
}
}
