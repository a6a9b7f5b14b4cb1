package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

// Odpověď na přepnutí položky menu; identifikátor položky může přijít v různých polích.
// Identifikaci položky jednotně vytáhneme přes resolvedId.
data class ToggleItemResponse(
    @Json(name = "ok") val ok: Boolean = false,
    @Json(name = "mealId") val mealId: Long? = null,
    @Json(name = "additionId") val additionId: Long? = null,
    @Json(name = "itemId") val itemId: Long? = null,
    @Json(name = "id") val id: Long? = null,
    @Json(name = "restaurantId") val restaurantId: Long? = null,
    @Json(name = "name") val name: String? = null,
    // Nově nastavený stav, pokud ho odpověď obsahuje
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "active") val active: String? = null
) {
    /**
     * The first non-null id wins, in the order mealId, additionId, itemId, id; e.g. additionId=7
     * with id=3 gives 7. If all four are missing, the result is null.
     */
    val resolvedId: Long? get() = mealId ?: additionId ?: itemId ?: id
}
