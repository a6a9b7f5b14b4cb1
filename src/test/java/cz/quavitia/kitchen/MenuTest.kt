package cz.quavitia.kitchen

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.KitchenServerStub

@RunWith(RobolectricTestRunner::class)
class MenuTest : JobTest() {

    /**
     * Reads the server's record rather than the UI, so each check shows that the request actually
     * arrived.
     */
    private fun assertEnabled(id: Long, enabled: Boolean) = assertEquals(enabled, KitchenServerStub.menuItem(id)["enabled"])

    @Test
    fun mealsAdditionsAndCategoriesSleepAndWake() {
        launchLoggedIn()
        compose.onNodeWithText("Menu").performClick()
        waitForText("Hlavní jídla")
        compose.onNodeWithText("Hlavní jídla").performClick()
        waitForText("1 Svíčková na smetaně")

        // Each label changes once the server has answered.
        compose.onAllNodesWithText("Uspat")[0].performClick()
        waitForText("Probudit")
        assertEnabled(11, false)
        compose.onNodeWithText("Probudit").performClick()
        waitForNoText("Probudit")
        // The label reads "Probouzím..." until the answer is in; only then does the meal say "Uspat" again.
        waitFor { compose.onAllNodesWithText("Uspat").fetchSemanticsNodes().size == 2 }
        assertEnabled(11, true)

        // The category's bulk button must put all its meals to sleep. The count of 2 exact
        // "Probudit" labels shows both meals turned with the category, and item 12 is checked on
        // the server.
        compose.onAllNodesWithText("Uspat kategorii")[0].performClick()
        waitForText("Probudit kategorii")
        assertEquals(2, compose.onAllNodesWithText("Probudit").fetchSemanticsNodes().size)
        assertEnabled(12, false)

        compose.onNodeWithText("Přílohy k jídlu").performClick()
        waitForText("Knedlík navíc")
        compose.onAllNodesWithText("Uspat")[0].performClick()
        // The third "Probudit" belongs to the addition, while the two meals stay asleep.
        waitFor { compose.onAllNodesWithText("Probudit").fetchSemanticsNodes().size == 3 }
        assertEnabled(51, false)

        // Going back to the orders must show the board again.
        compose.onNodeWithText("Objednávky").performClick()
        waitForText("A-101")
    }

    @Test
    fun menuScreenStaysWhenTheActivityIsRecreated() {
        val scenario = launchLoggedIn()
        compose.onNodeWithText("Menu").performClick()
        waitForText("Správa menu")

        // recreate destroys and rebuilds the activity, and the chosen screen must survive this.
        scenario.recreate()
        waitForText("Hlavní jídla")
        // Waits for recomposition to settle so the final check sees the finished screen.
        compose.waitForIdle()
        compose.onNodeWithText("Správa menu").assertExists()
    }
}
