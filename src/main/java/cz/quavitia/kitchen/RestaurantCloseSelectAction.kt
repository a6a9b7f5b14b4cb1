/*
 * Zero-argument action that, when invoked, passes the bound option's mode to the given selection
 * callback.
 */
package cz.quavitia.kitchen

import cz.quavitia.kitchen.ui.RestaurantCloseOption

internal class RestaurantCloseSelectAction(
    private val onSelectMode: (String) -> Unit,
    private val option: RestaurantCloseOption
) : () -> Unit {
    override fun invoke() {
        onSelectMode(option.mode)
    }
}
