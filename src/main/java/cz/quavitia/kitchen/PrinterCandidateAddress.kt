/*
 * A function object that maps a BluetoothPrinterCandidate to its address string.
 */
package cz.quavitia.kitchen

internal object PrinterCandidateAddress : (BluetoothPrinterCandidate) -> String by { candidate: BluetoothPrinterCandidate ->
    candidate.address
}
