/*
 * Moshi shape of a restaurant menu: a required restaurantId, an optional name and timestamp, and
 * meal and addition category lists.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

/**
 * Both category lists default to empty rather than null.
 */
data class RestaurantMenuResponse(
    @Json(name = "restaurantId") val restaurantId: Long,
    @Json(name = "restaurantName") val restaurantName: String? = null,
    @Json(name = "generatedAt") val generatedAt: String? = null,
    @Json(name = "mealCategories") val mealCategories: List<MenuCategoryDto> = emptyList(),
    @Json(name = "additionCategories") val additionCategories: List<AdditionCategoryDto> = emptyList(),
)
