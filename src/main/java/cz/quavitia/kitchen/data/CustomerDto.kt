/*
 * Wire form of an order's customer, parsed by Moshi; every field may be absent and then stays
 * null.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class CustomerDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "street") val street: String? = null,
    @Json(name = "city") val city: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "email") val email: String? = null,
)
