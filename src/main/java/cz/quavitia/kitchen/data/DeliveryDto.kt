/*
 * Wire form of an order's delivery details for Moshi; any field may be missing and then stays
 * null.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class DeliveryDto(
    @Json(name = "type") val type: String? = null,
    @Json(name = "requestedAt") val requestedAt: String? = null,
    @Json(name = "driverName") val driverName: String? = null,
    @Json(name = "driverPhone") val driverPhone: String? = null,
)
