package com.example.zgwuliupingtai

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The start: the server stand-in, then the app from its launcher and MyApplication as the system starts them; prints
 * the screen the launcher opens and saves it as target/start.png (`mvn -B test -Dtest=AppStart`). Robolectric's native
 * graphics have no Linux Arm build, so the laid-out views are drawn with java.awt, the same on Arm and x86.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class AppStart {
    /**
     * Starts the server, then the launcher, and ends on whatever screen the launcher opens.
     */
    @Test
    fun start() {
        val screen = launch()
        // Waits about 1 s in 10 ms steps, so replies from other threads can post their results to
        // the main looper before the screen is drawn.
        repeat(100) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        println("The app (${app().javaClass.simpleName}) shows ${screen.javaClass.simpleName}")
        val root = screen.window.decorView
        // Uses the decor view's laid-out size. A width or height of 0 would make BufferedImage
        // throw.
        val image = BufferedImage(root.width, root.height, BufferedImage.TYPE_INT_RGB)
        // The fallback font is set once here; paint only resizes it with deriveFont, so Chinese
        // glyphs keep rendering.
        paint(root, image.createGraphics().apply { font = fallbackFont() }, 0, 0)
        ImageIO.write(image, "png", File("target/start.png"))
    }

    /** The Android font with Chinese glyphs that Robolectric ships. */
    private fun fallbackFont() = javaClass.classLoader.getResourceAsStream("fonts/DroidSansFallback.ttf")!!.use { Font.createFont(Font.TRUETYPE_FONT, it) }

    /** Draws the laid-out views: backgrounds (or outlines), then texts (or hints), children on top. */
    private fun paint(v: View, g: Graphics2D, x: Int, y: Int) {
        // A view that is INVISIBLE or GONE hides its children too, so the whole subtree is
        // skipped.
        if (v.visibility != View.VISIBLE) return
        // current picks the state-list entry for the view's present state.
        val bg = v.background?.current
        // Only solid colours fill: a ColorDrawable, or a GradientDrawable with one colour (its
        // color is null for a gradient).
        val fill = (bg as? ColorDrawable)?.color ?: (bg as? GradientDrawable)?.color?.defaultColor
        // The true keeps the alpha of the ARGB int. Any other drawable gets an outline, inset by 1
        // so it stays inside the view.
        if (fill != null) g.color = Color(fill, true).also { g.fillRect(x, y, v.width, v.height) }
        else if (bg != null) g.color = Color.LIGHT_GRAY.also { g.drawRect(x, y, v.width - 1, v.height - 1) }
        if (v is TextView && (v.text.isNotEmpty() || !v.hint.isNullOrEmpty())) {
            g.color = Color(if (v.text.isEmpty()) v.currentHintTextColor else v.currentTextColor, true)
            // textSize is in pixels (twice dp at xhdpi), so one text pixel maps to one image
            // pixel.
            g.font = g.font.deriveFont(v.textSize)
            // drawString takes a baseline, so textSize below the top padding stands in for the
            // first line's baseline.
            g.drawString((v.text.ifEmpty { v.hint }).toString(), x + v.paddingLeft, y + v.paddingTop + v.textSize.toInt())
        }
        // Child positions are relative to the parent, less its scroll. A child at top 300 in a
        // list scrolled by 100 is drawn at y + 200.
        if (v is ViewGroup) for (i in 0 until v.childCount) v.getChildAt(i).let { paint(it, g, x + it.left - v.scrollX, y + it.top - v.scrollY) }
    }
}
