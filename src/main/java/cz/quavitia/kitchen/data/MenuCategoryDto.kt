/*
 * Moshi maps JSON keys onto same-named properties of this category record, and every field except
 * key may be left out.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class MenuCategoryDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "key") val key: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "active") val active: String? = null,
    @Json(name = "meals") val meals: List<MenuMealDto> = emptyList(),
)
