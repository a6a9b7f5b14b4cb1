package cz.quavitia.kitchen

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.quavitia.kitchen.auth.AuthPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest : JobTest() {

    @Test
    fun logInKeepsTheSessionAndLogOutClearsIt() {
        // close ends the first activity, so the session must already be saved by the time it is
        // read below.
        launchLoggedIn().close()
        val session = AuthPrefs(RuntimeEnvironment.getApplication()).loadSession()!!
        // The stored session must carry the cloud id, which the restaurant status requests are
        // built from.
        assertEquals(880012L, session.cloudId)

        // A new start comes back to the board without logging in again.
        launch()
        waitForText("A-101")
        // Logging out must return to the login screen and also clear the stored session.
        compose.onNodeWithText("Odhlásit").performClick()
        waitForText("Přihlásit")
        assertNull(AuthPrefs(RuntimeEnvironment.getApplication()).loadSession())
    }

    @Test
    fun emptyFieldsAndAWrongPasswordShowAnError() {
        launch()
        // The empty-field error is checked right after the click, without waiting.
        compose.onNodeWithText("Přihlásit").performClick()
        compose.onNodeWithText("Vyplňte uživatelské jméno i heslo.").assertIsDisplayed()

        logIn(password = "spatne")
        // A wrong password keeps the login screen up and leaves no stored session.
        waitForText("Nesprávné jméno nebo heslo.")
        compose.onNodeWithText("Přihlásit").assertIsDisplayed()
        assertNull(AuthPrefs(RuntimeEnvironment.getApplication()).loadSession())
    }
}
