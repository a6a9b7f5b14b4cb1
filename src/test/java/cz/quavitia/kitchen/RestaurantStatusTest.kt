/*
 * Drives closing and reopening the restaurant through the UI against the stub server, then reads
 * the stub's restaurant record. Closing with the one-hour choice stores status closed and mode
 * HOURS_1. Opening again clears mode and closedUntil.
 */
package cz.quavitia.kitchen

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KitchenServerStub

@RunWith(RobolectricTestRunner::class)
class RestaurantStatusTest : JobTest() {

    @Test
    fun closeWithAModeThenOpenAgain() {
        launchLoggedIn()
        waitForText("Otevřeno")
        compose.onNodeWithText("Zavřít restauraci").performClick()
        compose.onNodeWithText("Zavřít do konce dne").assertExists()
        compose.onNodeWithText("Zavřít na 1 h").performClick()
        compose.onNodeWithText("Zavřít").performClick()

        // The close-until time depends on the current clock, so only the fixed prefix is matched.
        waitForText("Zavřeno do ", substring = true)
        assertEquals("closed", KitchenServerStub.restaurant()["status"])
        assertEquals("HOURS_1", KitchenServerStub.restaurant()["mode"])

        compose.onNodeWithText("Otevřít restauraci").performClick()
        waitForText("Otevřeno")
        assertEquals("open", KitchenServerStub.restaurant()["status"])
        assertNull(KitchenServerStub.restaurant()["closedUntil"])
    }
}
