/*
 * Robolectric test of ReviewImageActivity's screen flow. forward opens it from a host activity
 * with both the photo and the title shown. Each tap on the photo toggles the title between gone
 * and visible. The title's back button finishes the activity.
 */
package com.app.lib.ui

import android.app.Application
import android.view.View
import com.app.lib.R
import com.app.lib.widget.EasyTitle
import com.example.zgwuliupingtai.click
import com.example.zgwuliupingtai.host
import com.example.zgwuliupingtai.next
import com.github.chrisbanes.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewImageActivityTest {

    @Test
    fun forwardShowsThePhotoTapHidesTheTitleAndBackCloses() {
        val caller = host()
        ReviewImageActivity.forward(caller, "http://app-server.example/storage/avatar.png")
        val activity = next<ReviewImageActivity>(caller)
        val photo = activity.findViewById<PhotoView>(R.id.reviewPhotoView)
        val title = activity.findViewById<EasyTitle>(R.id.titleReviewImage)
        assertTrue(photo.isShown)
        assertTrue(title.isShown)

        photo.performClick()
        // Advances the main looper by one second, so any work posted by the tap completes before
        // the visibility check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.GONE, title.visibility)

        photo.performClick()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, title.visibility)

        // Back is tapped inside the title bar, not through the system Back key.
        title.click(R.id.easy_iv_back)
        assertTrue(activity.isFinishing)
    }
}
