/*
 * Builds a receipt ticket from an Order as a list of plain ASCII lines that fit the configured
 * width: centered restaurant names, the order number, date, payment, customer fields, an optional
 * note, meals and additions with right-aligned prices, then packaging and total. Every piece of
 * text passes through sanitize, which strips diacritics and turns anything outside printable ASCII
 * into '?'. Line breaking is done by wrapWords, and lineWithPrice builds on it to put a price on
 * the last line of a label.
 */
package cz.quavitia.kitchen.printer

import cz.quavitia.kitchen.data.Order
import java.text.Normalizer
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

class OrderTicketFormatter(
    private val lineWidth: Int = 32
) {
    fun format(order: Order): List<String> {
        val lines = mutableListOf<String>()

        lines += ""
        lines += ""

        // The single name comes first, then the map values; blank names are dropped and duplicates
        // removed, so a name present in both sources prints once.
        val restaurantCandidates = buildList {
            order.restaurantName?.let { add(it) }
            addAll(order.restaurantNames.values)
        }.map(::sanitize)
            .filter { it.isNotBlank() }
            .distinct()
        if (restaurantCandidates.isEmpty()) {
            // With no usable name, one empty line still takes the name's place.
            lines += center("")
        } else {
            restaurantCandidates.forEach { lines += center(it) }
        }

        lines += ""
        lines += ""
        lines += ""

        lines += wrapWords(sanitize(order.number))

        lines += ""
        lines += ""

        // createdAt wins unless it is null or blank; an unparsable createdAt is still used as raw
        // text rather than falling back.
        val orderDate = formatDate(order.createdAt) ?: formatDate(order.requestedAt)
        lines += wrapWords("Datum: ${sanitize(orderDate.orEmpty())}")

        val payment = order.paymentType?.trim()
        lines += wrapWords("Platba: ${sanitize(payment.orEmpty())}")

        lines += wrapWords("Jmeno: ${sanitize(order.customerName)}")

        // A null street leaves only the city; the street is sanitized later inside wrapWords.
        val address = listOfNotNull(order.customerStreet, order.customerCity?.let(::sanitize))
            .joinToString(", ")
            .trim()
        lines += wrapWords("Adresa: $address")

        val phone = order.customerPhone?.trim()
        lines += wrapWords("Telefon: ${sanitize(phone.orEmpty())}")

        lines += ""
        // Blank notes become null, so only a note with visible text is printed.
        val note = order.restaurantNote?.takeIf { it.isNotBlank() }?.trim()?.let(::sanitize)
        lines += wrapWords("")
        if (!note.isNullOrEmpty()) {
            lines += wrapWords(note)
        }

        lines += ""

        if (order.meals.isNotEmpty()) {
            order.meals.forEach { meal ->
                val name = sanitize(meal.name)
                val price = meal.price?.let(::formatPrice)
                if (price != null) lines += lineWithPrice(name, price) else lines += wrapWords(name)

                meal.additions.forEach { addition ->
                    val additionName = "  + ${sanitize(addition.name)}"
                    val additionPrice = addition.price?.let(::formatPrice)
                    if (additionPrice != null) lines += lineWithPrice(additionName, additionPrice)
                    else lines += wrapWords(additionName)
                }

                lines += ""
            }
        }

        // This is null when no meal or addition carries a price. For example, a 100.0 meal with a
        // 20.0 addition plus an unpriced meal gives 120.0.
        val mealsPrice = order.meals
            .flatMap { meal -> listOfNotNull(meal.price) + meal.additions.mapNotNull { it.price } }
            .takeIf { it.isNotEmpty() }
            ?.sum()
        // An explicit totalPrice takes precedence. Otherwise the meal sum and fee are added,
        // treating a missing one as 0. The total stays null only if both are missing: no meal
        // prices with a 15.0 fee gives 15.0.
        val total = order.totalPrice
            ?: if (mealsPrice == null && order.packagingFee == null) null
            else (mealsPrice ?: 0.0) + (order.packagingFee ?: 0.0)

        lines += ""
        // A missing amount prints the bare label with a colon.
        lines += order.packagingFee?.let { lineWithPrice("Obaly", formatPrice(it)) } ?: wrapWords("Obaly:")
        lines += total?.let { lineWithPrice("Celkem", formatPrice(it)) } ?: wrapWords("Celkem:")

        lines += ""
        lines += ""
        lines += ""

        return lines
    }

    /**
     * Greedy word wrap. lineWithPrice passes widthOverride to leave room for the price.
     */
    private fun wrapWords(text: String, widthOverride: Int? = null): List<String> {
        val content = sanitize(text)
        val width = widthOverride ?: effectiveWidth()

        if (content.isEmpty()) return listOf("")

        // úvodní mezery se zachovají jako odsazení každého řádku
        val prefix = content.takeWhile { it == ' ' }
        val body = content.drop(prefix.length).trim()

        if (body.isEmpty()) return listOf(prefix)

        // Keeps the width at least 1 even when the indent is wider than the line, so splitLongWord
        // always advances.
        val availableWidth = (width - prefix.length).coerceAtLeast(1)
        // Runs of whitespace collapse into single spaces.
        val tokens = body.split("\\s+".toRegex())
        val result = mutableListOf<String>()
        var current = StringBuilder()

        fun flushCurrent() {
            if (current.isNotEmpty()) {
                result += current.toString()
                current = StringBuilder()
            }
        }

        tokens.forEach { token ->
            if (current.isEmpty()) {
                if (token.length <= availableWidth) {
                    current.append(token)
                } else {
                    // Width 5 turns "abcdefgh" into "abcde" and "fgh". The chunks go straight into
                    // the result, so the next word starts a new line.
                    result += splitLongWord(token, availableWidth)
                }
            } else {
                // The 1 is the separating space.
                val needed = current.length + 1 + token.length
                if (needed <= availableWidth) {
                    current.append(' ').append(token)
                } else {
                    flushCurrent()
                    if (token.length <= availableWidth) {
                        current.append(token)
                    } else {
                        result += splitLongWord(token, availableWidth)
                    }
                }
            }
        }

        flushCurrent()

        // Continuation lines keep the indent too, so an addition "  + name" wraps with two leading
        // spaces.
        return result.map { prefix + it }
    }

    private fun splitLongWord(word: String, width: Int): List<String> {
        if (word.length <= width) return listOf(word)
        val chunks = mutableListOf<String>()
        var index = 0
        while (index < word.length) {
            val end = minOf(index + width, word.length)
            chunks += word.substring(index, end)
            index = end
        }
        return chunks
    }

    /**
     * Pads on the left only, with integer division rounding down: "Pizza" at width 32 gets 13
     * spaces. Text at or over the width is returned unpadded and unwrapped.
     */
    private fun center(text: String): String {
        val safeText = sanitize(text)
        val width = effectiveWidth()
        val content = safeText.trim()
        if (content.length >= width) return content
        val padding = (width - content.length) / 2
        return " ".repeat(padding) + content
    }

    private fun effectiveWidth(): Int = if (lineWidth <= 0) 32 else lineWidth

    /**
     * NFD splits letters like "č" into a base letter and a combining mark, and removing \p{Mn}
     * leaves "c". Since the output is pure ASCII, sanitizing again changes nothing.
     */
    private fun sanitize(text: String?): String {
        if (text.isNullOrEmpty()) return ""

        val normalized = Normalizer.normalize(text, Normalizer.Form.NFD)
        val withoutDiacritics = normalized.replace("\\p{Mn}+".toRegex(), "")

        return withoutDiacritics.map { char ->
            when {
                char.code < 32 -> '?' // řídicí znaky nahradí otazníkem
                char.code >= 127 -> '?'
                else -> char
            }
        }.joinToString("")
    }

    /**
     * The label wraps into the width minus the price and one space. Padding then makes the price
     * end exactly at the width: at width 32 with "129.00", "Pizza" gets 21 spaces, giving
     * 5+21+6=32. A price too long for the line goes on its own line after the label.
     */
    private fun lineWithPrice(label: String, price: String): List<String> {
        val labelText = sanitize(label)
        val width = effectiveWidth()
        val priceText = price.trim()
        val availableWidth = width - priceText.length - 1
        if (availableWidth <= 0) {
            return wrapWords(labelText) + priceText
        }

        val wrapped = wrapWords(labelText, availableWidth)
        if (wrapped.isEmpty()) return listOf(priceText)

        val lastLine = wrapped.last()
        val padding = availableWidth - lastLine.length + 1
        val merged = lastLine + " ".repeat(padding) + priceText
        return wrapped.dropLast(1) + merged
    }

    private fun formatPrice(value: Double): String {
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale, so 129.5
        // becomes "129.50".
        return String.format(Locale.ROOT, "%.2f", value)
    }

    companion object {
        /**
         * No leading zeros on day or month, and a 24-hour clock.
         */
        private val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("d.M.yyyy HH:mm")
    }

    /**
     * An ISO-8601 value with an offset is reformatted. Unparsable text is returned trimmed as-is,
     * and null or blank gives null.
     */
    private fun formatDate(value: String?): String? {
        if (value.isNullOrBlank()) return null
        return try {
            OffsetDateTime.parse(value).format(DATE_FORMATTER)
        } catch (_: DateTimeParseException) {
            value.trim().takeIf { it.isNotBlank() }
        }
    }
}
