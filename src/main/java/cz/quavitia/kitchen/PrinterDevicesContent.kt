/*
 * Renders Bluetooth printer candidates into a lazy list as one row per device, showing its name
 * and address next to a radio button. The class is itself a function on LazyListScope, so it can
 * be passed where list content is expected. It reads the device list and the selected address from
 * two MutableState holders shared with its caller. Tapping a row or its button writes that
 * device's address into the selection state, so the row with the matching address shows as
 * selected.
 */
package cz.quavitia.kitchen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PrinterDevicesContent(
    private val devicesState: MutableState<List<BluetoothPrinterCandidate>>,
    private val selectedAddressState: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val devices = devicesState.value
        lazyColumn.items(
            items = devices,
            key = { it.address }
        ) { device ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = { selectedAddressState.value = device.address }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An address that matches no device in the list leaves every button unselected.
                val currentSelected = selectedAddressState.value
                val isSelected = currentSelected == device.address
                // The button repeats the row's click handler, so tapping either one selects the
                // same device.
                RadioButton(
                    selected = isSelected,
                    onClick = { selectedAddressState.value = device.address }
                )
                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    Text(text = device.name)
                    Text(
                        text = device.address,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
