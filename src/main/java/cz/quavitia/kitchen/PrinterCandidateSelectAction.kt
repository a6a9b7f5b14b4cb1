package cz.quavitia.kitchen

import androidx.compose.runtime.MutableState

// Seznam tiskaren muze mit vic zarizeni, proto se vybira jen jedna adresa naraz.
internal class PrinterCandidateSelectAction(
    private val device: BluetoothPrinterCandidate,
    private val selectedAddress: MutableState<String>,
) : () -> Unit {
/**
 * This replaces any earlier selection, and choosing the same device again changes nothing.
 */
override fun invoke() = setPrinterSettingsSelectedAddress(selectedAddress, device.address)
}
