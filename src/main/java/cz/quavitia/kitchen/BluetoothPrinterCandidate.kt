/*
 * Pairs a device's display name with its address; equality compares both fields.
 */
package cz.quavitia.kitchen

data class BluetoothPrinterCandidate(
    val name: String,
    val address: String
)
