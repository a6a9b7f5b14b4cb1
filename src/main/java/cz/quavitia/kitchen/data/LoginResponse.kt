/*
 * Models the login reply, whose cloud id may arrive under any of three keys.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class LoginResponse(
    @Json(name = "refreshToken") val refreshToken: String,
    @Json(name = "restaurantId") val restaurantId: Long,
    @Json(name = "restaurantName") val restaurantName: String? = null,
    @Json(name = "cloudId") val cloudId: Long? = null,
    @Json(name = "dotykCloudId") val dotykCloudId: Long? = null,
    @Json(name = "dotyk_cloud_id") val dotykCloudIdSnake: Long? = null,
) {
    /**
     * Takes the first non-null of cloudId, dotykCloudId and dotyk_cloud_id; if only dotyk_cloud_id
     * is 7, this is 7, and it is null when all three are missing.
     */
    val resolvedCloudId: Long?
        get() = cloudId ?: dotykCloudId ?: dotykCloudIdSnake
}
