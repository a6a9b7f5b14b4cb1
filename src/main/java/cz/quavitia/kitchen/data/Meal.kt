/*
 * Immutable meal record where price and code may be null and eshop defaults to false.
 */
package cz.quavitia.kitchen.data

data class Meal(
    val name: String,
    val price: Double?,
    val code: String?,
    val additions: List<Addition>,
    val restaurantLabel: String? = null,
    val eshop: Boolean = false,
)
