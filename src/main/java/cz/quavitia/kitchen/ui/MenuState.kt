/*
 * Immutable snapshot of the menu screen's data; every field has a default, so MenuState() is the
 * empty starting state.
 */
package cz.quavitia.kitchen.ui

import cz.quavitia.kitchen.data.MenuCategory

/**
 * Expanded sections are tracked by String keys, while loads in progress are tracked by Long ids.
 */
data class MenuState(
    val loading: Boolean = false,
    val productCategories: List<MenuCategory> = emptyList(),
    val additionCategories: List<MenuCategory> = emptyList(),
    val expandedProductCategoryKeys: Set<String> = emptySet(),
    val expandedAdditionCategoryKeys: Set<String> = emptySet(),
    val loadingProductCategoryIds: Set<Long> = emptySet(),
    val loadingProductIds: Set<Long> = emptySet(),
    val loadingAdditionIds: Set<Long> = emptySet(),
    val error: String? = null
)
