/*
 * Holds one decoded item; most values may come under either of two JSON keys, such as code or
 * cislo, and every field defaults to null when its key is absent.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class ItemDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "nazev") val czechName: String? = null,
    @Json(name = "priceCustomer") val priceCustomer: Double? = null,
    @Json(name = "price") val price: Double? = null,
    @Json(name = "cena") val cena: Double? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "cislo") val cislo: String? = null,
    @Json(name = "eshop") val eshop: Boolean? = null,
    @Json(name = "additions") val additions: List<AdditionDto>? = null,
    @Json(name = "prilohy") val prilohy: List<AdditionDto>? = null
)
