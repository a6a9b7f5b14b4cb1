/*
 * Turns wire DTOs into domain models: orders with their meals and additions, and menu categories
 * with their meals. Each domain field reads a fixed chain of alternative wire fields in order, and
 * the first non-null one wins. When every field in a chain is null, the result is an empty string,
 * false or null. Addition categories are first rebuilt as product-category DTOs, so both kinds go
 * through the same category mapping.
 */
package cz.quavitia.kitchen.data

/**
 * Builds the domain order from its wire form: of each group of alternative fields the first
 * non-null one wins, and the status flags come from the status rules in Models.kt.
 */
fun OrderDto.toOrder(): Order {
    // status is tried before statusCode, and this one value feeds both the status string and the
    // three flags below, so the string and the flags always agree.
    val statusValue = status ?: statusCode
    // Entries whose name is not a String are dropped. For example, {"7" to "Pizza", "8" to 42}
    // keeps only "7" to "Pizza". restaurantName is the first name left, in the source map's
    // iteration order.
    val restaurantNames = restaurants.orEmpty()
        .mapNotNull { (id, name) -> (name as? String)?.let { id to it } }
        .toMap()
    // number is never null: with every external number null it falls back to the id as text, so id
    // 101 gives "101". A top-level customerName beats the nested customer's name. paymentType uses
    // payment only when payment is a String. The fee and total chains end with amountIn.
    return Order(
        id = id,
        number = number ?: externalId ?: externalIdLegacy ?: externalIdCamel ?: id.toString(),
        status = statusValue.orEmpty(),
        restaurantName = restaurantNames.values.firstOrNull(),
        customerName = customerName ?: customer?.name.orEmpty(),
        customerStreet = customer?.street,
        customerCity = customer?.city,
        customerPhone = customer?.phone,
        customerEmail = customer?.email,
        paymentType = paymentType ?: paymentTypeLegacy ?: paymentMethod ?: paymentMethodLegacy
            ?: paymentName ?: paymentLabel ?: payment as? String,
        meals = items.orEmpty().map { it.toMeal() },
        createdAt = createdAt,
        scheduledAt = scheduledAt ?: scheduledDeliveryLegacy,
        deliveryType = delivery?.type,
        requestedAt = delivery?.requestedAt,
        driverName = driverName ?: delivery?.driverName,
        driverPhone = driverPhone ?: delivery?.driverPhone,
        restaurantNote = restaurantNote,
        restaurantNames = restaurantNames,
        packagingFee = packaging ?: packagingFee ?: packagingFeeLegacy ?: packagingPrice
            ?: packagingPriceLegacy ?: packagingTotal ?: packagingTotalLegacy ?: packagingCost
            ?: packagingCostLegacy ?: packagingObaly ?: amountIn("packaging", totals, prices, summary),
        totalPrice = total ?: totalLegacy ?: totalPrice ?: totalPriceCustomer ?: priceTotal
            ?: priceTotalLegacy ?: sum ?: orderTotal ?: orderTotalLegacy
            ?: amountIn("total", totals, prices, summary),
        etaMinutes = etaMinutes,
        isDone = isOrderDoneLike(statusValue),
        isCanceled = isOrderCanceledLike(statusValue),
        isTerminal = isOrderTerminalLike(statusValue),
    )
}

/**
 * Takes the first map, in argument order, whose value under key is a Number, and returns it as a
 * Double. Null maps, missing keys and non-numeric values are skipped. For example, totals =
 * {"total" to "x"} and prices = {"total" to 250} give 250.0.
 */
private fun amountIn(key: String, vararg maps: Map<String, Any?>?): Double? =
    maps.firstNotNullOfOrNull { (it?.get(key) as? Number)?.toDouble() }

/**
 * Each field prefers its first-named wire field, for example priceCustomer, then price, then cena.
 * additions falls back to prilohy only when additions is null, not when it is empty. A missing
 * eshop flag becomes false.
 */
private fun ItemDto.toMeal() = Meal(
    name = name ?: czechName.orEmpty(),
    price = priceCustomer ?: price ?: cena,
    code = code ?: cislo,
    additions = (additions ?: prilohy).orEmpty().map { Addition(it.name ?: it.czechName.orEmpty(), it.price ?: it.cena) },
    eshop = eshop ?: false,
)

/**
 * A meal without an enabled flag counts as disabled, and a missing name becomes an empty string.
 */
fun MenuMealDto.toMenuMeal() = MenuMeal(
    id = id,
    groupId = groupId,
    name = name.orEmpty(),
    number = number,
    price = price,
    enabled = enabled ?: false,
    active = active,
)

/**
 * A category without a name takes its key as its name, and its meals are mapped one by one.
 */
fun MenuCategoryDto.toMenuCategory() = MenuCategory(
    id = id,
    key = key,
    name = name ?: key,
    enabled = enabled ?: false,
    active = active,
    meals = meals.map { it.toMenuMeal() },
)

/** An addition category has the shape of a product category, with additions for meals. */
fun AdditionCategoryDto.toMenuCategory() = MenuCategoryDto(id, key, name, enabled, active, additions).toMenuCategory()
