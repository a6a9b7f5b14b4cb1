package cz.quavitia.kitchen

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import stubs.KitchenServerStub

/** The job tests' start: the stand-in server laid anew, then MainActivity launched as on a device. */
abstract class JobTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Runs before every test, so each test starts on freshly laid server data.
     */
    @Before
    fun startServer() = KitchenServerStub.start()

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** Waits with the main looper running, so that answers from the server reach their coroutines. */
    fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun waitForNoText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

    /**
     * The default password logs in; any other is refused by the server.
     */
    fun logIn(password: String = "tajne-heslo") {
        compose.onNodeWithText("Uživatelské jméno").performTextInput("kuchar")
        compose.onNodeWithText("Heslo").performTextInput(password)
        compose.onNodeWithText("Přihlásit").performClick()
    }

    /** Launches the app and logs in; the board shows once the orders are in. */
    fun launchLoggedIn(): ActivityScenario<MainActivity> = launch().also {
        logIn()
        waitForText("A-101")
    }
}
