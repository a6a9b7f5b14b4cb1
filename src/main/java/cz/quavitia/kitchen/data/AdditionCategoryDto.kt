package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

/**
 * Wire form of an addition category; its additions have the same shape as meals.
 */
data class AdditionCategoryDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "key") val key: String,
    @Json(name = "name") val name: String? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "active") val active: String? = null,
    @Json(name = "additions") val additions: List<MenuMealDto> = emptyList(),
)
