// Stands in for the kitchen server, which can't be had here: a small HTTP server on loopback that
// serves every endpoint of the app's KitchenApi from in-memory state seeded by kitchen-server.json.
// It checks the client headers, the password and the token, and each call changes its state.
package stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import cz.quavitia.kitchen.data.KitchenSettings
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.time.LocalTime
import java.time.OffsetDateTime
import java.util.UUID

@Suppress("UNCHECKED_CAST")
object KitchenServerStub {
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private var server: HttpServer? = null
    private lateinit var data: MutableMap<String, Any?>
    private val tokens = mutableSetOf<String>()

    /** Starts the server on the settings' port (once per JVM) and lays its state anew from the data file. */
    @Synchronized
    fun start() {
        data = normalize(json.fromJson(File("stubs/kitchen-server.json").readText())) as MutableMap<String, Any?>
        tokens.clear()
        if (server == null) {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(KitchenSettings.BASE_URL).port), 0).apply {
                createContext("/") { exchange -> handle(exchange) }
                start()
            }
        }
    }

    @Synchronized
    fun order(id: Long): MutableMap<String, Any?> = orders().first { it["id"] == id }

    @Synchronized
    fun menuItem(id: Long): MutableMap<String, Any?> = allMenuItems().first { it["id"] == id }

    @Synchronized
    fun restaurant(): MutableMap<String, Any?> = data["restaurant"] as MutableMap<String, Any?>

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            synchronized(this) { route(exchange) }
        } catch (e: NoSuchElementException) {
            404 to mapOf("error" to "not found")
        } catch (e: Exception) {
            400 to mapOf("error" to e.toString())
        }
        val bytes = json.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Pair<Int, Any?> {
        val client = data["client"] as Map<String, Any?>
        if (exchange.requestHeaders.getFirst("X-JPN-Client") != client["id"] ||
            exchange.requestHeaders.getFirst("X-JPN-Secret") != client["secret"]
        ) return 403 to mapOf("error" to "unknown client")

        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimStart('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val requestBody = exchange.requestBody.readBytes().decodeToString()
            .takeIf { it.isNotBlank() }?.let { normalize(json.fromJson(it)) as Map<String, Any?> }

        if (method == "POST" && path == "api/kitchen/auth/login") return login(requestBody.orEmpty())
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token !in tokens) return 401 to mapOf("error" to "missing or unknown token")

        val restaurant = restaurant()
        val ok = mapOf("ok" to true)
        fun match(pattern: String) = Regex(pattern).matchEntire("$method $path")?.groupValues
        match("GET api/kitchen/orders")?.let {
            val open = orders().filter { it["status"] != "done" }
            return 200 to mapOf(
                "restaurantId" to restaurant["id"],
                "generatedAt" to OffsetDateTime.now().toString(),
                "statusFilter" to (query["status"] ?: "open"),
                "limit" to (query["limit"]?.toLong() ?: 50L),
                "etaOptions" to data["etaOptions"],
                "orders" to open.take(query["limit"]?.toInt() ?: 50),
            )
        }
        match("POST api/kitchen/orders/(\\d+)/done")?.let { (_, id) ->
            order(id.toLong())["status"] = "done"
            return 200 to ok
        }
        match("POST api/kitchen/orders/(\\d+)/eta")?.let { (_, id) ->
            order(id.toLong())["etaMinutes"] = requestBody!!.getValue("etaMinutes") as Long
            return 200 to ok
        }
        match("GET api/kitchen/restaurants/(\\d+)/menu")?.let { (_, id) ->
            if (id.toLong() != restaurant["id"]) return 404 to mapOf("error" to "unknown restaurant")
            return 200 to mapOf(
                "restaurantId" to restaurant["id"],
                "restaurantName" to restaurant["name"],
                "mealCategories" to data["mealCategories"],
                "additionCategories" to data["additionCategories"],
            )
        }
        match("POST api/kitchen/(meals|additions)/(\\d+)/(sleep|wake)")?.let { (_, kind, id, action) ->
            val categories = data[if (kind == "meals") "mealCategories" else "additionCategories"] as List<Map<String, Any?>>
            val item = categories.flatMap { it[kind] as List<MutableMap<String, Any?>> }.first { it["id"] == id.toLong() }
            item["enabled"] = action == "wake"
            return 200 to mapOf("ok" to true, (if (kind == "meals") "mealId" else "additionId") to item["id"], "enabled" to item["enabled"])
        }
        match("POST api/kitchen/categories/(\\d+)/(sleep|wake)")?.let { (_, id, action) ->
            val category = (data["mealCategories"] as List<MutableMap<String, Any?>>).first { it["id"] == id.toLong() }
            category["enabled"] = action == "wake"
            (category["meals"] as List<MutableMap<String, Any?>>).forEach { it["enabled"] = action == "wake" }
            return 200 to ok
        }
        match("(GET|PUT) api/kitchen/restaurants/(\\d+)/status(/open|/close)?")?.let { (_, _, cloudId, action) ->
            if (cloudId.toLong() != restaurant["cloudId"]) return 404 to mapOf("error" to "unknown restaurant")
            if ((method == "GET") != action.isEmpty()) return 405 to mapOf("error" to "method not allowed")
            when (action) {
                "/open" -> restaurant.putAll(mapOf("status" to "open", "mode" to null, "closedUntil" to null))
                "/close" -> {
                    val mode = (restaurant["allowedModes"] as List<Map<String, Any?>>).firstOrNull { it["mode"] == query["mode"] }
                        ?: return 400 to mapOf("error" to "mode not allowed")
                    val now = OffsetDateTime.now().withNano(0)
                    val until = when {
                        mode["hours"] != null -> now.plusHours(mode["hours"] as Long)
                        mode["type"] == "today" -> now.with(LocalTime.of(23, 59))
                        else -> null
                    }
                    restaurant.putAll(mapOf("status" to "closed", "mode" to mode["mode"], "closedUntil" to until?.toString()))
                }
            }
            return 200 to mapOf(
                "status" to restaurant["status"],
                "restaurantStatus" to restaurant["status"],
                "restaurantId" to restaurant["id"],
                "cloudId" to restaurant["cloudId"],
                "mode" to restaurant["mode"],
                "closedUntil" to restaurant["closedUntil"],
                "allowedModes" to restaurant["allowedModes"],
            )
        }
        return 404 to mapOf("error" to "no such endpoint")
    }

    private fun login(request: Map<String, Any?>): Pair<Int, Any?> {
        val user = data["user"] as Map<String, Any?>
        if (request["username"] != user["username"] || request["password"] != user["password"]) {
            return 401 to mapOf("error" to "wrong user name or password")
        }
        val token = UUID.randomUUID().toString()
        tokens += token
        val restaurant = restaurant()
        return 200 to mapOf(
            "refreshToken" to token,
            "restaurantId" to restaurant["id"],
            "restaurantName" to restaurant["name"],
            "cloudId" to restaurant["cloudId"],
        )
    }

    private fun orders() = data["orders"] as List<MutableMap<String, Any?>>

    private fun allMenuItems() =
        (data["mealCategories"] as List<Map<String, Any?>>).flatMap { it["meals"] as List<MutableMap<String, Any?>> } +
            (data["additionCategories"] as List<Map<String, Any?>>).flatMap { it["additions"] as List<MutableMap<String, Any?>> }

    /** JSON numbers arrive as doubles; whole ones become longs so ids compare and print as integers. */
    private fun normalize(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { (k, v) -> k as String to normalize(v) }
        is List<*> -> value.mapTo(ArrayList()) { normalize(it) }
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        else -> value
    }
}
