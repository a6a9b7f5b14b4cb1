package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

// Stav restaurace (status, mode, allowedModes, closedUntil).
// Pole jsou tolerantní na absenci i null – parser nesmí shodit celou odpověď.
data class RestaurantStatusResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "restaurantId") val restaurantId: Long? = null,
    @Json(name = "cloudId") val cloudId: Long? = null,
    @Json(name = "allowedModes") val allowedModes: List<RestaurantCloseModeDto> = emptyList(),
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "closedUntil") val closedUntil: String? = null
)
