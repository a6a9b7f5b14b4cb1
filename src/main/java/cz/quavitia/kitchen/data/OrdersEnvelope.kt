/*
 * Holds an orders payload read through Moshi: the order list plus optional metadata about the
 * request.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class OrdersEnvelope(
    @Json(name = "restaurantId") val restaurantId: Long? = null,
    @Json(name = "generatedAt") val generatedAt: String? = null,
    @Json(name = "statusFilter") val statusFilter: String? = null,
    @Json(name = "limit") val limit: Int? = null,
    @Json(name = "etaOptions") val etaOptions: List<Int>? = null,
    @Json(name = "orders") val orders: List<OrderDto> = emptyList(),
)
