/*
 * Moshi shape of the reply to a restaurant status action; every field is nullable, so callers must
 * handle any of them being absent.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class RestaurantStatusActionResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "restaurantStatus") val restaurantStatus: String? = null,
    @Json(name = "restaurantId") val restaurantId: Long? = null,
    @Json(name = "cloudId") val cloudId: Long? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "closedUntil") val closedUntil: String? = null,
)
