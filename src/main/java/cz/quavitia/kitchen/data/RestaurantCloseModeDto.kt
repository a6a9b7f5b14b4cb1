/*
 * Moshi shape for a restaurant close mode, where only mode is required.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class RestaurantCloseModeDto(
    @Json(name = "mode") val mode: String,
    @Json(name = "type") val type: String? = null,
    @Json(name = "hours") val hours: Int? = null,
)
