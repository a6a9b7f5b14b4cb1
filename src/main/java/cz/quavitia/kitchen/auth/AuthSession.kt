package cz.quavitia.kitchen.auth

/**
 * A logged-in restaurant: the token for the Authorization header and the cloud id for the
 * restaurant status endpoints (null when the server gave none).
 */
data class AuthSession(
    val token: String,
    val restaurantId: Long,
    val restaurantName: String?,
    val cloudId: Long?,
)
