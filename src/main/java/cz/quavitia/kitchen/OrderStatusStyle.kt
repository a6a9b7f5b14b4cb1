/*
 * Groups a status label with the Compose colors for its bar and chip.
 */
package cz.quavitia.kitchen

import androidx.compose.ui.graphics.Color

data class OrderStatusStyle(
    val label: String,
    val barColor: Color,
    val chipBackground: Color,
    val chipContent: Color
)
