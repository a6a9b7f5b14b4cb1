/*
 * Toggle button for a password field's visibility, backed by the passwordVisible state and read
 * through loginScreenPasswordVisible. The icon and its spoken description both switch with the
 * current value.
 */
package cz.quavitia.kitchen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cz.quavitia.kitchen.auth.AuthState

internal class PasswordIconButton(
    private val passwordVisible: MutableState<Boolean>,
    private val authState: AuthState,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Each click writes the inverse of the current value back, and the button is disabled
        // while authState.loading is true.
        IconButton(
            onClick = { setLoginScreenPasswordVisible(passwordVisible, !loginScreenPasswordVisible(passwordVisible)) },
            enabled = !authState.loading,
        ) {
            // The icon and text show the action a click would take, not the current state.
            Icon(
                imageVector = if (loginScreenPasswordVisible(passwordVisible)) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                contentDescription = if (loginScreenPasswordVisible(passwordVisible)) "Skrýt heslo" else "Zobrazit heslo",
                tint = LoginPlaceholderColor,
            )
        }
    }
}
