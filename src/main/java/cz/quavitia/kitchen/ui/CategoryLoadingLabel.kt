/*
 * Picks the category button label from two flags, giving loading priority over the enabled state.
 */
package cz.quavitia.kitchen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import cz.quavitia.kitchen.data.MenuCategory

@Composable
internal fun RowScope.CategoryLoadingLabel(
    categoryLoading: Boolean,
    category: MenuCategory
) {
    Text(
        when {
            // Branch order matters: loading=true with enabled=false skips this branch and hits the
            // next one.
            categoryLoading && category.enabled -> "Uspávám..."
            categoryLoading -> "Probouzím..."
            category.enabled -> "Uspat kategorii"
            else -> "Probudit kategorii"
        }
    )
}
