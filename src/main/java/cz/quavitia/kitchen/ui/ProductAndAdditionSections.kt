/*
 * Adds two collapsible sections to a lazy list, products first and then additions, by calling
 * toggleSectionBlock twice with slices of the menu state and view-model callbacks. Each call reads
 * state.value at the moment invoke runs, so the sections reflect the state as it is then. The two
 * calls use the same helper. They differ in key prefix, texts, loading sets, whether the category
 * bulk control is shown and which toggles are wired.
 */
package cz.quavitia.kitchen.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

/**
 * Implemented as a function type so an instance can be passed where a LazyListScope builder lambda
 * is expected.
 */
internal class ProductAndAdditionSections(
    private val vm: MenuViewModel,
    private val state: State<MenuState>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {

        toggleSectionBlock(
            lazyListScope = lazyColumn,
            keyPrefix = "products",
            title = "Produkty",
            categories = state.value.productCategories,
            expandedCategoryKeys = state.value.expandedProductCategoryKeys,
            showCategoryBulkControl = true,
            categoryLoadingIds = state.value.loadingProductCategoryIds,
            itemLoadingIds = state.value.loadingProductIds,
            emptyCategoryText = "Bez produktů",
            onToggleExpanded = vm::toggleProductCategory,
            onToggleCategory = vm::toggleProductCategoryEnabled,
            onToggleItem = vm::toggleProductEnabled
        )

        // Addition categories have no bulk enable/disable, so the category toggle does nothing
        toggleSectionBlock(
            lazyListScope = lazyColumn,
            keyPrefix = "additions",
            title = "Přílohy",
            categories = state.value.additionCategories,
            expandedCategoryKeys = state.value.expandedAdditionCategoryKeys,
            showCategoryBulkControl = false,
            categoryLoadingIds = emptySet(),
            itemLoadingIds = state.value.loadingAdditionIds,
            emptyCategoryText = "Bez příloh",
            onToggleExpanded = vm::toggleAdditionCategory,
            onToggleCategory = {},
            onToggleItem = vm::toggleAdditionEnabled
        )

    }
}
