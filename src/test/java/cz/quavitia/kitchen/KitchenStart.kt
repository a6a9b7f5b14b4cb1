package cz.quavitia.kitchen

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.KitchenServerStub

/**
 * The program's start (not a test): Robolectric is the Android host. It starts the stand-in kitchen
 * server, launches KitchenApp and MainActivity as a device would, prints the texts on the screen and
 * writes a PNG of the window to target/kitchen-screen.png.
 * mvn -B test -Dtest=KitchenStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KitchenStart {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        // Depth-first over the unmerged tree: a node's editable text, then its texts, then its
        // children.
        fun texts(node: SemanticsNode): List<String> =
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.children.flatMap(::texts)
        println("Screen texts:")
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }

        val view = compose.activity.window.decorView
        // createBitmap throws on a zero width or height, so the window must have been laid out
        // first.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/kitchen-screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to ${png.absolutePath}")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = KitchenServerStub.start()
    }
}
