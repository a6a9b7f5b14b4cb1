/*
 * Pairs a close mode string with the label shown for it.
 */
package cz.quavitia.kitchen.ui

data class RestaurantCloseOption(
    val mode: String,
    val label: String
)
