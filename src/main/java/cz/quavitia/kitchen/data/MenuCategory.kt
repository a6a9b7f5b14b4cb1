/*
 * Immutable category record that holds its meals, with enabled defaulting to false.
 */
package cz.quavitia.kitchen.data

data class MenuCategory(
    val id: Long? = null,
    val key: String,
    val name: String,
    val enabled: Boolean = false,
    val active: String? = null,
    val meals: List<MenuMeal>,
)
