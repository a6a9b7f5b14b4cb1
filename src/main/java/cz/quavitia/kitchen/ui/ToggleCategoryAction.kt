/*
 * Binds one category to a callback so the pair can be passed as a no-argument click handler.
 */
package cz.quavitia.kitchen.ui

import cz.quavitia.kitchen.data.MenuCategory

internal class ToggleCategoryAction(
    private val onToggleCategory: (MenuCategory) -> Unit,
    private val category: MenuCategory
) : () -> Unit {
    override fun invoke() {
        onToggleCategory(category)
    }
}
