/*
 * Same four-way label choice as the category label, but with shorter idle texts for a single meal.
 */
package cz.quavitia.kitchen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import cz.quavitia.kitchen.data.MenuMeal

@Composable
internal fun RowScope.MealLoadingLabel(
    loading: Boolean,
    meal: MenuMeal
) {
    Text(
        when {
            loading && meal.enabled -> "Uspávám..."
            loading -> "Probouzím..."
            // With loading false, only the enabled flag decides between the last two texts.
            meal.enabled -> "Uspat"
            else -> "Probudit"
        }
    )
}
