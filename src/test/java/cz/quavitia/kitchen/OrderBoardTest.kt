package cz.quavitia.kitchen

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.quavitia.kitchen.alerts.OrdersRefreshEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KitchenServerStub

@RunWith(RobolectricTestRunner::class)
class OrderBoardTest : JobTest() {

    @Test
    fun choosingAnEtaSendsItAndCountsDown() {
        launchLoggedIn()
        compose.onNodeWithText("Jana Nováková").assertIsDisplayed()
        compose.onNodeWithText("Poznámka: Bez cibule, prosím").assertIsDisplayed()
        compose.onNodeWithText("Čas: 30 min").assertExists()

        // A-101 is the first ticket, so its options come first.
        compose.onAllNodesWithText("45 min")[0].performClick()
        // Matched as a substring, since the countdown text goes on past these characters.
        waitForText("Zbývá 4", substring = true)
        // The server must have stored 45 as the order's ETA.
        assertEquals(45L, KitchenServerStub.order(101)["etaMinutes"])
    }

    @Test
    fun doneSendsItAndTheOrderLeavesTheBoard() {
        launchLoggedIn()
        // Index 1 is the second order's button, the one for B-102.
        compose.onAllNodesWithText("Hotovo")[1].performClick()
        waitForNoText("B-102")
        assertEquals("done", KitchenServerStub.order(102)["status"])
        compose.onNodeWithText("A-101").assertIsDisplayed()
    }

    @Test
    fun hiddenOrderStaysOffTheBoardAcrossReloadsButOpenOnTheServer() {
        launchLoggedIn()
        compose.onAllNodesWithText("Skrýt")[0].performClick()
        waitForNoText("A-101")

        // The alert service's refresh reloads the board: B-102, done elsewhere, goes; A-101 stays hidden.
        KitchenServerStub.order(102)["status"] = "done"
        // Fires the same reload the alert service uses, through OrdersRefreshEvents.
        OrdersRefreshEvents.requestRefresh()
        waitForNoText("B-102")
        compose.onNodeWithText("C-103").assertExists()
        // Counted rather than looked up, since the order must be absent even though the server
        // still lists it.
        assertEquals(0, compose.onAllNodesWithText("A-101").fetchSemanticsNodes().size)
        // Hiding sends nothing, so A-101 is still new on the server.
        assertEquals("new", KitchenServerStub.order(101)["status"])
    }
}
