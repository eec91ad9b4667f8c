/*
 * Plays a GIF from a raw resource with android.graphics.Movie. setMovieResource decodes it and
 * resets the clock. Each onDraw picks the frame for the time since the first draw, scales it into
 * the view and, for an animated movie, schedules the next frame.
 */
package com.app.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * 播放 raw 里的 GIF 动作示意图
 */
class LFGifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var movie: Movie? = null
    private var movieStart = 0L

    fun setMovieResource(resId: Int) {
        movie = resources.openRawResource(resId).use { Movie.decodeStream(it) }
        movieStart = 0L
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val m = movie ?: return
        if (m.width() <= 0 || m.height() <= 0) {
            return
        }
        val now = SystemClock.uptimeMillis()
        // Zero means "not started", so the first draw after a new resource sets the time origin.
        if (movieStart == 0L) {
            movieStart = now
        }
        val duration = m.duration()
        // Elapsed time wraps by the duration so the GIF loops: 2500 ms into a 1000 ms GIF shows
        // the frame at 500 ms. A movie with zero duration always shows time 0.
        m.setTime(if (duration > 0) ((now - movieStart) % duration).toInt() else 0)
        // Scaled to fit the view, keeping the aspect ratio, centred.
        val scale = Math.min(width.toFloat() / m.width(), height.toFloat() / m.height())
        canvas.save()
        // Centres the scaled frame. For example, a 100x50 GIF in a 300x300 view has scale min(3,
        // 6) = 3, so it is drawn 300x150 and shifted down by (300 - 150) / 2 = 75 px.
        canvas.translate((width - m.width() * scale) / 2, (height - m.height() * scale) / 2)
        canvas.scale(scale, scale)
        m.draw(canvas, 0f, 0f)
        canvas.restore()
        // Only a movie with a duration keeps redrawing; otherwise drawing stops after this frame.
        if (duration > 0) {
            postInvalidateOnAnimation()
        }
    }
}
