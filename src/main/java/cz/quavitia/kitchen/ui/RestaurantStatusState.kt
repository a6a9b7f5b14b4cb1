/*
 * Immutable restaurant open/closed snapshot; its defaults describe an open restaurant whose status
 * is not yet available, with no action running.
 */
package cz.quavitia.kitchen.ui

data class RestaurantStatusState(
    val loading: Boolean = false,
    val available: Boolean = false,
    val isOpen: Boolean = true,
    val closeOptions: List<RestaurantCloseOption> = emptyList(),
    val activeMode: String? = null,
    val closedUntil: String? = null,
    val error: String? = null,
    val actionInProgress: Boolean = false
)
