/*
 * Extracts the mode string from a restaurant close option, as a reusable function object.
 */
package cz.quavitia.kitchen

import cz.quavitia.kitchen.ui.RestaurantCloseOption

internal object RestaurantCloseModeSelector : (RestaurantCloseOption) -> String {
    override fun invoke(option: RestaurantCloseOption): String = option.mode
}
