package cz.quavitia.kitchen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import cz.quavitia.kitchen.auth.AuthState

internal val LoginPlaceholderColor = Color(0xFF415070)

internal fun loginScreenPasswordVisible(state: MutableState<Boolean>): Boolean = state.value

internal fun setLoginScreenPasswordVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

/**
 * User name and password; Next moves to the password, Done submits. The button shows progress and
 * is disabled while the login runs.
 */
@Composable
fun LoginScreen(
    state: AuthState,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onLogin: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val passwordVisible = remember { PasswordVisibleState() }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Přihlášení do kuchyně", style = MaterialTheme.typography.headlineSmall)
            OutlinedTextField(
                value = state.username,
                onValueChange = onUsernameChange,
                label = { Text("Uživatelské jméno") },
                placeholder = { Text("jméno", color = LoginPlaceholderColor) },
                singleLine = true,
                enabled = !state.loading,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { MoveFocusDownAction(focusManager).invoke() }),
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = state.password,
                onValueChange = onPasswordChange,
                label = { Text("Heslo") },
                placeholder = { Text("heslo", color = LoginPlaceholderColor) },
                singleLine = true,
                enabled = !state.loading,
                visualTransformation = if (loginScreenPasswordVisible(passwordVisible)) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = { PasswordIconButton(passwordVisible, state).invoke() },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { ClearFocusSubmitAction(focusManager, onLogin).invoke() }),
                modifier = Modifier.fillMaxWidth(),
            )
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = onLogin, enabled = !state.loading, modifier = Modifier.fillMaxWidth()) {
                if (state.loading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Přihlásit")
                }
            }
        }
    }
}
