/*
 * Binds one meal to its toggle callback as a no-argument handler.
 */
package cz.quavitia.kitchen.ui

import cz.quavitia.kitchen.data.MenuMeal

internal class ToggleMealAction(
    private val onToggleMeal: (MenuMeal) -> Unit,
    private val meal: MenuMeal
) : () -> Unit {
    override fun invoke() {
        onToggleMeal(meal)
    }
}
