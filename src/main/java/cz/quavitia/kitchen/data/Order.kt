/*
 * Holds one kitchen order with its customer, delivery, driver, pricing details and meals.
 */
package cz.quavitia.kitchen.data

/**
 * The isDone, isCanceled and isTerminal flags default to false and are plain fields. Nothing in
 * this class derives them from status, so whoever builds the order must set them to match it.
 */
data class Order(
    val id: Long,
    val number: String,
    val status: String,
    val restaurantName: String?,
    val customerName: String,
    val customerStreet: String?,
    val customerCity: String?,
    val customerPhone: String?,
    val customerEmail: String?,
    val paymentType: String?,
    val meals: List<Meal>,
    val createdAt: String?,
    val scheduledAt: String?,
    val deliveryType: String?,
    val requestedAt: String?,
    val driverName: String?,
    val driverPhone: String?,
    val restaurantNote: String?,
    val restaurantNames: Map<String, String> = emptyMap(),
    val packagingFee: Double? = null,
    val totalPrice: Double? = null,
    val etaMinutes: Int? = null,
    val isDone: Boolean = false,
    val isCanceled: Boolean = false,
    val isTerminal: Boolean = false,
)
