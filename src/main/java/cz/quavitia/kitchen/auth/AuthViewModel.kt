package cz.quavitia.kitchen.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.quavitia.kitchen.data.KitchenSettings
import cz.quavitia.kitchen.data.LoginRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class AuthViewModel(private val prefs: AuthPrefs) : ViewModel() {

    private val _state = MutableStateFlow(AuthState(session = prefs.loadSession()))
    val state: StateFlow<AuthState> = _state.asStateFlow()

    // The login call goes out before any token exists.
    private val api = KitchenSettings.api { null }

    fun onUsernameChange(value: String) = _state.update { it.copy(username = value, error = null) }

    fun onPasswordChange(value: String) = _state.update { it.copy(password = value, error = null) }

    fun login() {
        val current = _state.value
        if (current.loading) return
        val username = current.username.trim()
        if (username.isEmpty() || current.password.isEmpty()) {
            _state.update { it.copy(error = "Vyplňte uživatelské jméno i heslo.") }
            return
        }
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val response = api.login(LoginRequest(username, current.password))
                val session = AuthSession(
                    token = response.refreshToken,
                    restaurantId = response.restaurantId,
                    restaurantName = response.restaurantName,
                    cloudId = response.resolvedCloudId,
                )
                prefs.saveSession(session)
                _state.value = AuthState(username = username, session = session)
            } catch (e: HttpException) {
                val message = if (e.code() == 401) "Nesprávné jméno nebo heslo." else "Přihlášení selhalo (${e.code()})."
                _state.update { it.copy(loading = false, error = message) }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = "Přihlášení selhalo: ${e.message}") }
            }
        }
    }

    fun logout() {
        prefs.clear()
        _state.value = AuthState()
    }
}
