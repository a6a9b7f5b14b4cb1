/*
 * Checks, with no Android runtime, how toOrder maps an OrderDto onto the order model and how the
 * status helpers classify status strings. The first two tests fix which DTO field wins when
 * several carry the same value, and what fills in when none is given. The last two tests fix the
 * status predicates and when an order counts as waiting for a time.
 */
package cz.quavitia.kitchen

import cz.quavitia.kitchen.alerts.isWaitingForTime
import cz.quavitia.kitchen.data.AdditionDto
import cz.quavitia.kitchen.data.CustomerDto
import cz.quavitia.kitchen.data.DeliveryDto
import cz.quavitia.kitchen.data.ItemDto
import cz.quavitia.kitchen.data.OrderDto
import cz.quavitia.kitchen.data.isOrderCanceledLike
import cz.quavitia.kitchen.data.isOrderDoneLike
import cz.quavitia.kitchen.data.isOrderTerminalLike
import cz.quavitia.kitchen.data.toOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderRulesTest {

    @Test
    fun mappingTakesTheFirstPresentFieldOfEachGroup() {
        // Several fields feed the same target here: externalIdLegacy and externalIdCamel,
        // paymentMethodLegacy and paymentName, sum and orderTotal. The values "ignored" and 999.0
        // are the ones that must lose.
        val order = OrderDto(
            id = 7,
            externalIdLegacy = "X-7",
            externalIdCamel = "ignored",
            statusCode = "ready_for_pickup",
            paymentMethodLegacy = "Hotově",
            paymentName = "ignored",
            customer = CustomerDto(name = "Jan", street = "Dlouhá 5", city = "Brno"),
            sum = 120.0,
            orderTotal = 999.0,
            packagingCostLegacy = 10.0,
            delivery = DeliveryDto(type = "delivery", driverName = "Karel"),
            restaurants = mapOf("3" to "Pizzerie", "4" to 12.0),
            items = listOf(
                ItemDto(czechName = "Polévka", price = 45.0, cena = 40.0, cislo = "P1", prilohy = listOf(AdditionDto(czechName = "Chléb", cena = 5.0))),
            ),
        ).toOrder()

        assertEquals("X-7", order.number)
        assertEquals("Hotově", order.paymentType)
        assertEquals("Jan", order.customerName)
        assertEquals(120.0, order.totalPrice)
        assertEquals(10.0, order.packagingFee)
        assertEquals("Karel", order.driverName)
        // The restaurants map holds "3" to "Pizzerie" and "4" to 12.0, but only the string entry
        // reaches restaurantNames and restaurantName.
        assertEquals("Pizzerie", order.restaurantName)
        assertEquals(mapOf("3" to "Pizzerie"), order.restaurantNames)
        val meal = order.meals.single()
        // The meal price comes from price (45.0), not cena (40.0), and the code comes from cislo.
        // The addition has only cena, so its price is 5.0.
        assertEquals(listOf("Polévka", 45.0, "P1"), listOf(meal.name, meal.price, meal.code))
        assertEquals("Chléb" to 5.0, meal.additions.single().let { it.name to it.price })
        // "ready" counts as done but is not terminal.
        assertTrue(order.isDone)
        assertFalse(order.isTerminal || order.isCanceled)
    }

    @Test
    fun missingFieldsFallBackToIdAndTheSummaryMaps() {
        val order = OrderDto(id = 9, totals = mapOf("total" to 250.0), prices = mapOf("packaging" to 20.0)).toOrder()
        // With no number field, the id 9 becomes the text "9". Total and packaging are then read
        // from the totals and prices maps under the keys total and packaging.
        assertEquals("9", order.number)
        assertEquals(250.0, order.totalPrice)
        assertEquals(20.0, order.packagingFee)
        // A missing customer gives an empty name, not null.
        assertEquals("", order.customerName)
        assertFalse(order.isDone || order.isCanceled || order.isTerminal)
    }

    @Test
    fun statusRules() {
        // Matching trims the status and ignores case, so " DONE " counts as done. A blank status
        // and null count as neither.
        assertTrue(isOrderDoneLike(" DONE "))
        assertTrue(isOrderDoneLike("out-for-delivery"))
        assertFalse(isOrderDoneLike("   "))
        assertFalse(isOrderDoneLike(null))
        // Canceled-like statuses are also terminal, and so is delivered. Ready is done-like (see
        // the first test) but not terminal.
        assertTrue(isOrderCanceledLike("Storno_zakaznik"))
        assertTrue(isOrderTerminalLike("storno_zakaznik"))
        assertTrue(isOrderTerminalLike("Delivered"))
        assertFalse(isOrderTerminalLike("ready"))
    }

    @Test
    fun onlyOpenOrdersWithoutATimeWait() {
        // An open order with no etaMinutes is waiting. Giving it an ETA takes it out, and so does
        // a cancelled or hotovo status.
        val open = OrderDto(id = 1, status = "new").toOrder()
        assertTrue(isWaitingForTime(open))
        assertFalse(isWaitingForTime(open.copy(etaMinutes = 15)))
        assertFalse(isWaitingForTime(OrderDto(id = 2, status = "cancelled").toOrder()))
        assertFalse(isWaitingForTime(OrderDto(id = 3, status = "hotovo").toOrder()))
    }
}
