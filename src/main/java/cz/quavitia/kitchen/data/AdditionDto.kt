package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

/**
 * Like ItemDto, a value can arrive under an English or a Czech key.
 */
data class AdditionDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "nazev") val czechName: String? = null,
    @Json(name = "price") val price: Double? = null,
    @Json(name = "cena") val cena: Double? = null,
)
