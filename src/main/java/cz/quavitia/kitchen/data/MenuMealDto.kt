/*
 * Moshi reads each JSON key into the property of the same name, and every field except id defaults
 * to null.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class MenuMealDto(
    @Json(name = "id") val id: Long,
    @Json(name = "groupId") val groupId: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "number") val number: String? = null,
    @Json(name = "price") val price: Double? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "active") val active: String? = null,
)
