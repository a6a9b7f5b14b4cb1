package cz.quavitia.kitchen.data

/**
 * The one place that says how the app reaches the kitchen server. Here it is the stand-in server
 * on this machine (stubs/).
 */
object KitchenSettings {
    const val BASE_URL = "http://localhost:18089/"
    const val CLIENT_ID = "kitchen-android"
    const val CLIENT_SECRET = "kitchen-android-secret"
    const val ENABLE_LOGGING = false

    /** The API with the client headers and, when a token is given, `Authorization: Bearer <token>`. */
    fun api(token: () -> String?): KitchenApi = KitchenApi.create(
        baseUrl = BASE_URL,
        tokenProvider = { token()?.let { "Bearer $it" } },
        clientId = CLIENT_ID,
        clientSecret = CLIENT_SECRET,
        enableLogging = ENABLE_LOGGING,
    )

    /**
     * BASE_URL ends with a slash, so the path is joined without one: cloud id 7 gives BASE_URL +
     * "api/kitchen/restaurants/7/status".
     */
    fun restaurantStatusUrl(cloudId: Long): String = "${BASE_URL}api/kitchen/restaurants/$cloudId/status"
}
