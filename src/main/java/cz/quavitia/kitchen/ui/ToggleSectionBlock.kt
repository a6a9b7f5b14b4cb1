/*
 * Emits lazy list items for one menu section. Item keys are built from keyPrefix, the category key
 * and the meal id, so sections in one list don't clash as long as their prefixes differ. Expanded
 * keys and loading ids come in from the caller's state, and every tap goes back out through the
 * three callbacks. The block itself holds no state, so what it shows changes only when the caller
 * passes new sets and categories.
 */
package cz.quavitia.kitchen.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.quavitia.kitchen.data.MenuCategory
import cz.quavitia.kitchen.data.MenuMeal

/**
 * Adds one menu section to a lazy list: its title, a row per category (tap to expand, and the bulk
 * sleep/wake control where shown) and, under an expanded category, a row per item with its own
 * sleep/wake control.
 */
internal fun toggleSectionBlock(
    lazyListScope: LazyListScope,
    keyPrefix: String,
    title: String,
    categories: List<MenuCategory>,
    expandedCategoryKeys: Set<String>,
    showCategoryBulkControl: Boolean,
    categoryLoadingIds: Set<Long>,
    itemLoadingIds: Set<Long>,
    emptyCategoryText: String,
    onToggleExpanded: (String) -> Unit,
    onToggleCategory: (MenuCategory) -> Unit,
    onToggleItem: (MenuMeal) -> Unit,
) {
    // The title is an item of its own, so it scrolls together with its categories.
    lazyListScope.item(key = "$keyPrefix-title", contentType = ToggleSectionDefaultItem) {
        Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(vertical = 12.dp))
    }
    // Items are added in list order, so each category row is followed directly by its meals when
    // it is expanded.
    categories.forEach { category ->
        val expanded = category.key in expandedCategoryKeys
        // The key uses category.key rather than id. Category keys must therefore be distinct
        // within a section, since LazyColumn requires unique item keys.
        lazyListScope.item(key = "$keyPrefix-category-${category.key}", contentType = ToggleSectionDefaultItem) {
            // The whole row toggles expansion, while the bulk button inside it handles its own
            // click.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = ToggleCategoryExpandAction(onToggleExpanded, category))
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The arrow shows the expansion state and is read from expandedCategoryKeys on
                // each recomposition.
                Text(if (expanded) "▾" else "▸")
                // A disabled category is drawn in onSurfaceVariant, but its row can still be
                // expanded.
                Text(
                    text = category.name,
                    style = MaterialTheme.typography.titleMedium,
                    color = if (category.enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                )
                if (showCategoryBulkControl) {
                    // A category with a null id is never in the set, so its button is never marked
                    // as loading.
                    val loading = category.id in categoryLoadingIds
                    // The button is disabled while its request runs, which matches the view
                    // model's guard against repeat taps.
                    OutlinedButton(onClick = ToggleCategoryAction(onToggleCategory, category), enabled = !loading) {
                        CategoryLoadingLabel(loading, category)
                    }
                }
            }
        }
        if (expanded) {
            if (category.meals.isEmpty()) {
                // An expanded category with no meals shows emptyCategoryText instead; "empty" in
                // the key keeps it apart from meal keys.
                lazyListScope.item(key = "$keyPrefix-empty-${category.key}", contentType = ToggleSectionDefaultItem) {
                    Text(emptyCategoryText, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(start = 32.dp))
                }
            }
            // Meal keys include the category key, so the same meal under two categories gets two
            // distinct keys. With no meals, this adds no rows.
            lazyListScope.items(
                items = category.meals,
                key = { meal -> "$keyPrefix-item-${category.key}-${meal.id}" },
                contentType = ToggleSectionDefaultItem,
            ) { meal ->
                val loading = meal.id in itemLoadingIds
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 32.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The number comes first and is left out when null. For example, number "1"
                    // and name "Svíčková na smetaně" read "1 Svíčková na smetaně".
                    Text(
                        text = listOfNotNull(meal.number, meal.name).joinToString(" "),
                        color = if (meal.enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.weight(1f),
                    )
                    OutlinedButton(onClick = ToggleMealAction(onToggleItem, meal), enabled = !loading) {
                        MealLoadingLabel(loading, meal)
                    }
                }
            }
        }
    }
}
