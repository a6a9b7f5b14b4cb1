/*
 * Sorts free-form order status strings into done, canceled and terminal kinds. Each check trims
 * and lowercases its input and returns false for null or blank text. The terminal check matches
 * the same exact words plus the cancel test, but not the substring list, so "ready" counts as done
 * yet not terminal.
 */
package cz.quavitia.kitchen.data

fun isOrderDoneLike(statusValue: String?): Boolean {
    val normalized = statusValue?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: return false
    val exact = setOf("done", "finished", "completed", "closed", "delivered")
    if (normalized in exact) return true
    val contains = listOf(
        "hotovo",
        "ready",
        "prepared",
        "vyzved",
        "pickup",
        "picked",
        "collected",
        "naloz",
        "with_courier",
        "with-courier",
        "withcourier",
        "with_driver",
        "with-driver",
        "withdriver",
        "on_the_way",
        "on-the-way",
        "ontheway",
        "out_for_delivery",
        "out-for-delivery",
        "outfordelivery",
        "delivering",
    )
    // Matching is by substring, so "order_ready" is done because it contains "ready".
    return contains.any { normalized.contains(it) }
}

fun isOrderCanceledLike(statusValue: String?): Boolean {
    val normalized = statusValue?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: return false
    return normalized.contains("cancel") || normalized.contains("storno")
}

fun isOrderTerminalLike(statusValue: String?): Boolean {
    val normalized = statusValue?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: return false
    val exact = setOf("done", "finished", "completed", "closed", "delivered")
    if (normalized in exact) return true
    // The input is already normalized here, so "Storno" becomes "storno" and returns true.
    return isOrderCanceledLike(normalized)
}
