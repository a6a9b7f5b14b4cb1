package cz.quavitia.kitchen

import android.os.Build
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.quavitia.kitchen.ui.OrdersState
import cz.quavitia.kitchen.ui.OrdersViewModel
import cz.quavitia.kitchen.ui.RestaurantStatusState
import cz.quavitia.kitchen.ui.RestaurantStatusViewModel
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/** The runtime notification permission exists from Android 13. */
fun needsNotificationPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

internal fun kitchenScreenState(state: State<OrdersState>): OrdersState = state.value

/**
 * The order board: a header with the restaurant, its status and the actions, then the tickets.
 */
@Composable
fun KitchenScreen(
    vm: OrdersViewModel,
    restaurantStatusVm: RestaurantStatusViewModel,
    restaurantName: String?,
    notificationsAllowed: Boolean,
    onOpenMenuManagement: () -> Unit,
    onLogout: () -> Unit,
) {
    val state = vm.state.collectAsState()
    val status by restaurantStatusVm.state.collectAsState()
    val showPrinterSettings = remember { ShowPrinterSettingsState() }
    val showCloseDialog = remember { ShowCloseRestaurantDialogState() }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(restaurantName.orEmpty(), style = MaterialTheme.typography.headlineSmall)
                if (status.available) {
                    Text(
                        restaurantStatusText(status),
                        color = if (status.isOpen) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.error,
                    )
                }
                if (!notificationsAllowed) {
                    Text("Upozornění jsou vypnutá", style = MaterialTheme.typography.bodySmall)
                }
            }
            if (status.available) {
                if (status.isOpen) {
                    OutlinedButton(onClick = { showCloseDialog.value = true }, enabled = !status.actionInProgress) { Text("Zavřít restauraci") }
                } else {
                    Button(onClick = restaurantStatusVm::open, enabled = !status.actionInProgress) { Text("Otevřít restauraci") }
                }
            }
            OutlinedButton(onClick = { showPrinterSettings.value = true }) { Text("Tiskárna") }
            OutlinedButton(onClick = onOpenMenuManagement) { Text("Menu") }
            OutlinedButton(onClick = onLogout) { Text("Odhlásit") }
        }
        listOfNotNull(state.value.error, status.error).forEach { Text(it, color = MaterialTheme.colorScheme.error) }
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().weight(1f)) {
            KitchenBoxContent(state, showPrinterSettings, vm).invoke(this)
        }
    }

    if (showPrinterSettings.value) {
        PrinterSettingsDialog(onDismiss = { showPrinterSettings.value = false })
    }
    if (showCloseDialog.value) {
        CloseRestaurantDialog(
            status = status,
            onClose = { mode ->
                showCloseDialog.value = false
                restaurantStatusVm.close(mode)
            },
            onDismiss = { showCloseDialog.value = false },
        )
    }
}

private fun restaurantStatusText(status: RestaurantStatusState): String = when {
    status.isOpen -> "Otevřeno"
    status.closedUntil.isNullOrBlank() -> "Zavřeno"
    else -> "Zavřeno do ${formatClosedUntil(status.closedUntil)}"
}

private fun formatClosedUntil(value: String): String =
    runCatching { OffsetDateTime.parse(value).format(DateTimeFormatter.ofPattern("d.M. HH:mm")) }.getOrDefault(value)

/** A radio list of the close modes the server allows; confirming closes with the chosen one. */
@Composable
private fun CloseRestaurantDialog(
    status: RestaurantStatusState,
    onClose: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val selectedMode = remember { SelectedCloseModeState() }
    val onSelectMode: (String) -> Unit = { selectedMode.value = it }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Zavřít restauraci") },
        text = {
            Column {
                status.closeOptions.forEach { option ->
                    val select = RestaurantCloseSelectAction(onSelectMode, option)
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = select),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = selectedMode.value == RestaurantCloseModeSelector(option), onClick = select)
                        Text(option.label)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { selectedMode.value?.let(onClose) }, enabled = selectedMode.value != null) { Text("Zavřít") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Zrušit") } },
    )
}
