/*
 * Immutable snapshot of the orders screen, including ETA choices and the ids of orders whose
 * completion is in flight.
 */
package cz.quavitia.kitchen.ui

import cz.quavitia.kitchen.data.Order

data class OrdersState(
    val loading: Boolean = false,
    val orders: List<Order> = emptyList(),
    val error: String? = null,
    val etaOptions: List<Int> = emptyList(),
    val completeInFlightOrderIds: Set<Long> = emptySet(),
)
