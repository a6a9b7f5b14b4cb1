/*
 * Immutable menu item where only id, name and enabled must be supplied.
 */
package cz.quavitia.kitchen.data

data class MenuMeal(
    val id: Long,
    val groupId: Long? = null,
    val name: String,
    val number: String? = null,
    val price: Double? = null,
    val enabled: Boolean,
    val active: String? = null,
)
