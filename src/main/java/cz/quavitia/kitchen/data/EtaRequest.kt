/*
 * Request body that sends an order's estimated time in minutes.
 */
package cz.quavitia.kitchen.data

import com.squareup.moshi.Json

data class EtaRequest(
    @Json(name = "etaMinutes") val etaMinutes: Int,
)
