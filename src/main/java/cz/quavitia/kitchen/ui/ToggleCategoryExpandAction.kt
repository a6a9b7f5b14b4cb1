/*
 * Binds a category to an expand callback, passing only its key when invoked.
 */
package cz.quavitia.kitchen.ui

import cz.quavitia.kitchen.data.MenuCategory

internal class ToggleCategoryExpandAction(
    private val onToggleExpanded: (String) -> Unit,
    private val category: MenuCategory
) : () -> Unit {
    override fun invoke() {
        onToggleExpanded(category.key)
    }
}
