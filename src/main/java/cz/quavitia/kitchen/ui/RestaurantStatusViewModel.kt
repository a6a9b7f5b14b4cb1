/*
 * Tracks whether the restaurant is open, how it may be closed and until when, and opens or closes
 * it on the server. Every request goes to a URL built from the session's cloud id. load reads the
 * status. open and close go through runAction, which allows one action at a time and reloads the
 * status after success instead of setting the new state itself. applySession resets the state and
 * loads straight away.
 */
package cz.quavitia.kitchen.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.quavitia.kitchen.auth.AuthSession
import cz.quavitia.kitchen.data.KitchenSettings
import cz.quavitia.kitchen.data.RestaurantCloseModeDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.net.URLEncoder

class RestaurantStatusViewModel : ViewModel() {

    private val _state = MutableStateFlow(RestaurantStatusState())
    val state: StateFlow<RestaurantStatusState> = _state.asStateFlow()

    private var session: AuthSession? = null
    private val api = KitchenSettings.api { session?.token }

    fun applySession(session: AuthSession?) {
        if (session == this.session) return
        this.session = session
        // The reset comes before load, so a session without a cloud id is left with the default
        // state and no request is made.
        _state.value = RestaurantStatusState()
        load()
    }

    /** Without a cloud id the status endpoints can't be addressed, so the status stays unavailable. */
    fun load() {
        val url = statusUrl() ?: return
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val status = api.getRestaurantStatus(url)
                _state.update {
                    // Only a status equal to "closed", ignoring case, counts as closed; any other
                    // value counts as open. Each allowed mode becomes an option labelled by
                    // closeModeLabel.
                    it.copy(
                        loading = false,
                        available = true,
                        isOpen = !status.status.equals("closed", ignoreCase = true),
                        closeOptions = status.allowedModes.map { mode -> RestaurantCloseOption(mode.mode, closeModeLabel(mode)) },
                        activeMode = status.mode,
                        closedUntil = status.closedUntil,
                    )
                }
            } catch (e: Exception) {
                // Failure keeps the previously loaded status fields; only loading and error
                // change.
                _state.update { it.copy(loading = false, error = "Stav restaurace se nepodařilo načíst: ${e.message}") }
            }
        }
    }

    /**
     * Sends the open request to the status URL with /open appended.
     */
    fun open() = runAction { url -> api.openRestaurant("$url/open") }

    /**
     * The mode is form-encoded into the query, so a space becomes + and reserved characters are
     * escaped. For example, "2 h" gives close?mode=2+h.
     */
    fun close(mode: String) = runAction { url -> api.closeRestaurant("$url/close?mode=${URLEncoder.encode(mode, "UTF-8")}") }

    private fun runAction(action: suspend (String) -> Unit) {
        val url = statusUrl() ?: return
        // Only one open or close runs at a time; a call made during another is ignored, not
        // queued.
        if (_state.value.actionInProgress) return
        _state.update { it.copy(actionInProgress = true, error = null) }
        viewModelScope.launch {
            try {
                action(url)
                // The flag is cleared before load, and load then refreshes isOpen, the modes and
                // closedUntil from the server's view.
                _state.update { it.copy(actionInProgress = false) }
                load()
            } catch (e: Exception) {
                _state.update { it.copy(actionInProgress = false, error = "Stav restaurace se nepodařilo změnit: ${e.message}") }
            }
        }
    }

    /**
     * Null when there is no session or no cloud id; load and runAction then do nothing.
     */
    private fun statusUrl(): String? = session?.cloudId?.let(KitchenSettings::restaurantStatusUrl)
}

/** The label shown for a close mode, made from its type and hours. */
internal fun closeModeLabel(mode: RestaurantCloseModeDto): String = when {
    // hours takes priority over type, so a mode with hours 2 reads "Zavřít na 2 h" whatever its
    // type is.
    mode.hours != null -> "Zavřít na ${mode.hours} h"
    mode.type.equals("today", ignoreCase = true) -> "Zavřít do konce dne"
    // Types are matched ignoring case. An unrecognised type is shown as it is, and a null type
    // falls back to the mode value.
    mode.type.equals("manual", ignoreCase = true) -> "Zavřít do odvolání"
    else -> mode.type ?: mode.mode
}
