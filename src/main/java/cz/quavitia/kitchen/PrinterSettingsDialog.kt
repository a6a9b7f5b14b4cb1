package cz.quavitia.kitchen

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import cz.quavitia.kitchen.printer.PrinterConfig
import cz.quavitia.kitchen.printer.PrinterPrefs

internal fun printerSettingsDevices(devices: MutableState<List<BluetoothPrinterCandidate>>): List<BluetoothPrinterCandidate> =
    devices.value

internal fun printerSettingsSelectedAddress(selectedAddress: MutableState<String>): String = selectedAddress.value

internal fun setPrinterSettingsSelectedAddress(selectedAddress: MutableState<String>, address: String) {
    selectedAddress.value = address
}

/**
 * Lists the bonded Bluetooth devices (asking for BLUETOOTH_CONNECT where needed), preselects the
 * saved printer and saves the chosen one.
 */
@Composable
internal fun PrinterSettingsDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val prefs = remember { PrinterPrefs(context) }
    val adapter = remember { context.getSystemService(BluetoothManager::class.java)?.adapter }
    var permissionGranted by remember {
        mutableStateOf(
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionGranted = granted
    }
    val devices = remember { mutableStateOf(emptyList<BluetoothPrinterCandidate>()) }
    val selectedAddress = remember {
        mutableStateOf((prefs.load() as? PrinterConfig.Bluetooth)?.macAddress.orEmpty())
    }

    LaunchedEffect(permissionGranted) {
        if (!permissionGranted) {
            BluetoothConnectPermissionRequest(permissionLauncher).invoke()
        } else if (adapter != null) {
            devices.value = bondedPrinterCandidates(adapter)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Tiskárna") },
        text = {
            when {
                adapter == null -> Text("Zařízení nemá Bluetooth.")
                !permissionGranted -> Text("Bez oprávnění k Bluetooth nelze vybrat tiskárnu.")
                printerSettingsDevices(devices).isEmpty() -> Text("Žádná spárovaná Bluetooth zařízení.")
                else -> LazyColumn(modifier = Modifier.heightIn(max = 320.dp), content = PrinterDevicesContent(devices, selectedAddress))
            }
        },
        confirmButton = {
            TextButton(onClick = PrinterSettingsSaveAction(prefs, onDismiss, devices, selectedAddress)) { Text("Uložit") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Zrušit") } },
    )
}
