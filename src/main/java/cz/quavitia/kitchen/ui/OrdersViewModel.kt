/*
 * Holds the order board's state: the orders for the current session, the offered ETA options, the
 * orders being completed and any error. loadOrders fetches the list and removes orders hidden on
 * this device. It runs when called and also on each OrdersRefreshEvents emission, which init
 * collects for as long as viewModelScope lives. Setting an ETA and completing an order both call
 * the server first and change the local list only after the call succeeds. Hiding an order is
 * local and sends nothing.
 */
package cz.quavitia.kitchen.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.quavitia.kitchen.alerts.OrdersRefreshEvents
import cz.quavitia.kitchen.auth.AuthSession
import cz.quavitia.kitchen.data.EtaRequest
import cz.quavitia.kitchen.data.KitchenSettings
import cz.quavitia.kitchen.data.Order
import cz.quavitia.kitchen.data.toOrder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersViewModel : ViewModel() {

    private val _state = MutableStateFlow(OrdersState())
    val state: StateFlow<OrdersState> = _state.asStateFlow()

    private var session: AuthSession? = null
    private val api = KitchenSettings.api { session?.token }

    /** Hidden on this device only; they stay off the board across reloads. */
    private val hiddenOrderIds = mutableSetOf<Long>()

    init {
        // The pending-order service asks for a reload when it sees the orders change.
        viewModelScope.launch {
            // Each event triggers a full loadOrders. With no session that returns at once, so
            // events before login change nothing.
            OrdersRefreshEvents.events.collect { loadOrders() }
        }
    }

    /**
     * Unlike the menu and status view models, this one doesn't load when the session changes;
     * loadOrders must be called separately. Hidden ids are cleared so one session's hidden orders
     * don't carry into the next.
     */
    fun applySession(session: AuthSession?) {
        if (session == this.session) return
        this.session = session
        hiddenOrderIds.clear()
        _state.value = OrdersState()
    }

    fun loadOrders() {
        // Only the presence of a session is checked, because listOrders takes no restaurant
        // argument.
        if (session == null) return
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val envelope = api.listOrders()
                // Hidden ids are filtered out on every load, so a hidden order stays off the board
                // even though the server still returns it.
                val orders = envelope.orders.map { it.toOrder() }.filter { it.id !in hiddenOrderIds }
                _state.update {
                    // An envelope without etaOptions keeps the options already held instead of
                    // clearing them.
                    it.copy(loading = false, orders = orders, etaOptions = envelope.etaOptions ?: it.etaOptions)
                }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = "Objednávky se nepodařilo načíst: ${e.message}") }
            }
        }
    }

    fun onEtaSelected(order: Order, eta: Int) {
        // There is no in-flight guard here: two quick selections send two requests, and each
        // success writes its own value.
        viewModelScope.launch {
            try {
                // The new ETA appears locally only after the server accepts it; on failure the old
                // value stays and an error is shown.
                api.setEta(order.id, EtaRequest(eta))
                _state.update { state ->
                    state.copy(orders = state.orders.map { if (it.id == order.id) it.copy(etaMinutes = eta) else it })
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = "Čas se nepodařilo odeslat: ${e.message}") }
            }
        }
    }

    fun completeOrder(order: Order) {
        // Repeated taps on the same order while its request runs are dropped.
        if (order.id in _state.value.completeInFlightOrderIds) return
        _state.update { it.copy(completeInFlightOrderIds = it.completeInFlightOrderIds + order.id) }
        viewModelScope.launch {
            try {
                api.markDone(order.id)
                // On success the order leaves the list at once instead of waiting for the next
                // reload.
                _state.update { state ->
                    state.copy(orders = state.orders.filter { it.id != order.id })
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = "Objednávku se nepodařilo dokončit: ${e.message}") }
            } finally {
                // The id is freed after success and failure alike, so a failed order can be
                // completed again.
                _state.update { it.copy(completeInFlightOrderIds = it.completeInFlightOrderIds - order.id) }
            }
        }
    }

    /**
     * The id is stored for later loads and the order leaves the current list; the server is not
     * told.
     */
    fun hideOrder(id: Long) {
        hiddenOrderIds += id
        _state.update { state -> state.copy(orders = state.orders.filter { it.id != id }) }
    }
}
