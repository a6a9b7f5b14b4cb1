/*
 * Checks the printing pieces without a device or server. OrderTicketFormatter turns an order into
 * fixed-width ASCII lines, and PosPrinter frames lines into the bytes it sends through a
 * PrinterConnection. PrinterPrefs is tested for storing one printer config at a time. The order
 * fixture mixes accented names, a meal without a price and a priced addition, so wrapping, accent
 * stripping and totalling are all exercised.
 */
package cz.quavitia.kitchen

import cz.quavitia.kitchen.data.Addition
import cz.quavitia.kitchen.data.Meal
import cz.quavitia.kitchen.data.OrderDto
import cz.quavitia.kitchen.data.toOrder
import cz.quavitia.kitchen.printer.OrderTicketFormatter
import cz.quavitia.kitchen.printer.PosPrinter
import cz.quavitia.kitchen.printer.PrinterConfig
import cz.quavitia.kitchen.printer.PrinterConnection
import cz.quavitia.kitchen.printer.PrinterPrefs
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketPrintingRulesTest {
    /**
     * toOrder builds the base order, then copy replaces the meals and packaging. Voda has no
     * price, so it prints as a bare name.
     */
    private val order = OrderDto(id = 5, number = "Č-5", customerName = "Žofie Řeháková").toOrder().copy(
        meals = listOf(
            Meal("Svíčková na smetaně s brusinkami", 219.0, null, listOf(Addition("Knedlík", 25.5))),
            Meal("Voda", null, null, emptyList()),
        ),
        packagingFee = 15.0,
    )

    @Test
    fun formatterWrapsWholeWordsStripsAccentsAndTotalsThePrices() {
        val lines = OrderTicketFormatter(lineWidth = 20).format(order)

        assertTrue(lines.all { it.length <= 20 })
        // Every line fits 20 columns and uses only printable ASCII (32..126). Accented letters
        // must be replaced by plain ones, not dropped.
        assertTrue(lines.all { line -> line.all { it.code in 32..126 } })
        assertTrue(lines.contains("Jmeno: Zofie"))
        assertTrue(lines.contains("Rehakova"))
        // Wrapping breaks only between words, and the price is right-aligned on the meal's last
        // line. "brusinkami" (10) plus 4 spaces plus "219.00" (6) makes exactly 20, as does "  +
        // Knedlik" (11) plus 4 spaces plus "25.50" (5).
        assertTrue(lines.containsAll(listOf("Svickova na", "smetane s", "brusinkami    219.00")))
        assertTrue(lines.contains("  + Knedlik    25.50"))
        assertTrue(lines.contains("Voda"))
        // No total from the server: meals, additions and packaging add up.
        assertTrue(lines.contains("Celkem        259.50"))

        // A server total wins over the sum: 300.00 is printed, though the items make 259.50. That
        // is 219.00 + 25.50 + 15.00, with Voda adding nothing.
        val given = OrderTicketFormatter(lineWidth = 20).format(order.copy(totalPrice = 300.0))
        assertTrue(given.contains("Celkem        300.00"))
    }

    @Test
    fun posPrinterWrapsLinesAndEndsWithTheCutUnlessAskedNot() = runBlocking {
        val sent = ByteArrayOutputStream()
        // The fake connection collects every sent chunk in memory, so the exact byte sequence can
        // be compared.
        val connection = object : PrinterConnection {
            override suspend fun connect() = Unit
            override suspend fun send(data: ByteArray) = sent.write(data)
            override suspend fun close() = Unit
        }
        // With 4 columns, "abcdef" is cut hard into "abcd" and "ef". The job ends with one blank
        // line, then the three cut bytes.
        PosPrinter(connection, maxCharsPerLine = 4).printLines(listOf("ab", "abcdef"))
        assertArrayEquals(byteArrayOf(0x1B, 0x40) + "ab\nabcd\nef\n\n".toByteArray() + byteArrayOf(0x1D, 0x56, 0x01), sent.toByteArray())

        sent.reset()
        // printText splits on newlines. cutPaper = false drops the three trailing bytes but keeps
        // the blank line.
        PosPrinter(connection).printText("a\nb", cutPaper = false)
        assertArrayEquals(byteArrayOf(0x1B, 0x40) + "a\nb\n\n".toByteArray(), sent.toByteArray())
    }

    @Test
    fun printerPrefsKeepOneKindOfPrinter() {
        val prefs = PrinterPrefs(RuntimeEnvironment.getApplication())
        // Fresh preferences hold no printer, so load gives null.
        assertNull(prefs.load())
        val network = PrinterConfig.Network(host = "10.0.0.5", port = 9200, charsetName = "CP852", maxCharsPerLine = 48)
        prefs.save(network)
        assertEquals(network, prefs.load())

        // Saving a Bluetooth config replaces the network one, so load returns only the last one
        // saved.
        prefs.save(PrinterConfig.Bluetooth("00:11:22:33:44:55"))
        assertEquals(PrinterConfig.Bluetooth("00:11:22:33:44:55"), prefs.load())
        // clear removes the saved config, so load gives null again.
        prefs.clear()
        assertNull(prefs.load())
    }
}
