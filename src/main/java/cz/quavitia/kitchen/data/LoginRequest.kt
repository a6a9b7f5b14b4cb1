/*
 * Request body that sends the user name and password to log in.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class LoginRequest(
    @Json(name = "username") val username: String,
    @Json(name = "password") val password: String,
)
