/*
 * File-private action that, when invoked, hands the captured option's mode to the selection
 * callback.
 */
package cz.quavitia.kitchen

import cz.quavitia.kitchen.ui.RestaurantCloseOption

private class RestaurantCloseSelectActionAlt(
    private val onSelectMode: (String) -> Unit,
    private val option: RestaurantCloseOption
) : () -> Unit {
    override fun invoke() {
        onSelectMode(option.mode)
    }
}
