/*
 * Wraps an activity-result launcher as a no-argument function that requests the BLUETOOTH_CONNECT
 * runtime permission when invoked.
 */
package cz.quavitia.kitchen

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class BluetoothConnectPermissionRequest(
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : () -> Unit {
override fun invoke() {
    permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
}
}
