/*
 * Tests printing from the order board under Robolectric. A loopback ServerSocket plays the network
 * printer and receives the whole job. When no printer is saved, clicking print should open the
 * printer settings and show a toast. For the settings screen, shadowed Bluetooth bonds feed the
 * device list. Each test writes PrinterPrefs before launchLoggedIn.
 */
package cz.quavitia.kitchen

import android.Manifest
import android.bluetooth.BluetoothAdapter
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.quavitia.kitchen.printer.PrinterConfig
import cz.quavitia.kitchen.printer.PrinterPrefs
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrintTest : JobTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun printSendsTheTicketToTheSavedNetworkPrinter() {
        // Port 0 picks a free port, and a backlog of 1 is enough for a single connection. use
        // closes the socket even when an assertion fails.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { printer ->
            PrinterPrefs(app).save(PrinterConfig.Network(host = "127.0.0.1", port = printer.localPort))
            // accept and readBytes block until the app closes its connection, so they run on
            // another thread while the UI is driven.
            val received = Executors.newSingleThreadExecutor().submit<ByteArray> {
                printer.accept().use { it.getInputStream().readBytes() }
            }
            launchLoggedIn()
            // Index 0 clicks the print button of the first order on the board.
            compose.onAllNodesWithText("Tisknout")[0].performClick()
            compose.waitForIdle()

            val bytes = received.get(10, TimeUnit.SECONDS)
            val text = String(bytes, Charsets.UTF_8)
            // The job starts with the same two bytes and ends with the same three bytes that
            // TicketPrintingRulesTest expects from PosPrinter.
            assertArrayEquals(byteArrayOf(0x1B, 0x40), bytes.copyOfRange(0, 2))
            // The ticket strips accents, so the search uses plain ASCII. 304.00 is the total
            // expected for the first seeded order.
            assertTrue(text, text.contains("Svickova na smetane"))
            assertTrue(text, text.contains("  + Knedlik navic"))
            assertTrue(text, text.contains("Celkem") && text.contains("304.00"))
            assertArrayEquals(byteArrayOf(0x1D, 0x56, 0x01), bytes.copyOfRange(bytes.size - 3, bytes.size))
        }
    }

    @Test
    fun printWithoutAPrinterOpensThePrinterSettings() {
        launchLoggedIn()
        compose.onAllNodesWithText("Tisknout")[0].performClick()
        // With nothing saved, print opens the settings, and the Uložit button shows that the
        // settings screen is up.
        waitForText("Uložit")
        assertEquals("Není nastavena tiskárna. Otevřu nastavení.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun printerSettingsListBondedDevicesAndSaveThePickedOne() {
        // Listing bonded devices needs BLUETOOTH_CONNECT on newer Android, so it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val kitchen = adapter.getRemoteDevice("00:11:22:33:44:55").also { shadowOf(it).setName("Kuchyň") }
        val bar = adapter.getRemoteDevice("66:77:88:99:AA:BB").also { shadowOf(it).setName("Bar") }
        // The two created devices become the adapter's bonded set, which the settings list shows.
        shadowOf(adapter).setBondedDevices(setOf(kitchen, bar))
        // A saved printer that is no longer bonded is a stale selection: saving it does nothing.
        PrinterPrefs(app).save(PrinterConfig.Bluetooth("CC:CC:CC:CC:CC:CC", "Stará"))

        launchLoggedIn()
        compose.onNodeWithText("Tiskárna").performClick()
        waitForText("Kuchyň")
        // Saving while the stale device is still selected leaves the screen open, since Bar is
        // still shown. It also leaves the stored address unchanged.
        compose.onNodeWithText("Uložit").performClick()
        compose.onNodeWithText("Bar").assertExists()
        assertEquals("CC:CC:CC:CC:CC:CC", (PrinterPrefs(app).load() as PrinterConfig.Bluetooth).macAddress)

        compose.onNodeWithText("Kuchyň").performClick()
        compose.onNodeWithText("Uložit").performClick()
        waitForNoText("Uložit")
        // Picking a bonded device closes the screen and stores both its address and its name.
        assertEquals(PrinterConfig.Bluetooth("00:11:22:33:44:55", "Kuchyň"), PrinterPrefs(app).load())
    }
}
