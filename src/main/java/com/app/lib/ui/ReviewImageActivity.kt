/*
 * Shows one image, loaded from the "url" extra into a PhotoView, under a title bar. Tapping the
 * image toggles isShowBar. Hiding slides the title up by its height and then hides the status bar;
 * showing restores the status bar and slides the title back down after 100 ms. The layout comes
 * from getLayoutId and the setup runs in main, both overrides of the base activity.
 */
package com.app.lib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import com.app.lib.R
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.widget.EasyTitle
import com.github.chrisbanes.photoview.PhotoView

class ReviewImageActivity : AbsTopTransparentActivity() {

    override fun getLayoutId() = R.layout.activity_review_image

    private var isShowBar = true
    
    companion object {
        /**
         * url may be null; it is handed to the image loader exactly as read.
         */
        fun forward(context: Context, url: String?) {
            val intent = Intent(context, ReviewImageActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun main() {
        setStatusBarVisible(true)
        findViewById<PhotoView>(R.id.reviewPhotoView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (isShowBar) {
                    hideBar()
                } else {
                    showBar()
                }
            }
        })

        ImageGlideHelper.glideShowImageWithUrl(
            getActivity(), intent.getStringExtra("url"),
            findViewById(R.id.reviewPhotoView)
        )

    }

    /**
     * Showing delegates to setWhiteStatusBar(false). Hiding replaces every system UI flag with
     * FULLSCREEN and LAYOUT_FULLSCREEN, so the status bar disappears and content spans the whole
     * screen.
     */
    fun setStatusBarVisible(show: Boolean) {
        if (show) {
            setWhiteStatusBar(false)
        } else {
            val decorView = window.decorView
            val decorOptions =
                (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = decorOptions
        }
    }

    //显示状态栏
    private fun showBar() {
        isShowBar = true
        setStatusBarVisible(true)

        findViewById<EasyTitle>(R.id.titleReviewImage).postDelayed(Runnable {
            // Runs from the title's current translationY, e.g. -height after a full hide, back to
            // 0 in 300 ms, and makes the title visible as it starts because hideBar leaves it
            // GONE.
            val mTranslationAnim =
                ObjectAnimator.ofFloat(
                    findViewById<EasyTitle>(R.id.titleReviewImage),
                    "translationY",
                    findViewById<EasyTitle>(R.id.titleReviewImage).translationY,
                    0f
                )
                    .setDuration(300)
            mTranslationAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    findViewById<EasyTitle>(R.id.titleReviewImage).visibility = View.VISIBLE
                }
            })
            mTranslationAnim.start()
        }, 100)
    }

    //隐藏状态栏
    private fun hideBar() {
        isShowBar = false

        val mTranslationAnim =
            ObjectAnimator.ofFloat(
                findViewById<EasyTitle>(R.id.titleReviewImage),
                "translationY",

                0f,
                -findViewById<EasyTitle>(R.id.titleReviewImage).height.toFloat()
            ).setDuration(300)

        mTranslationAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // After the slide-out the title leaves the layout, and the status bar is hidden 5
                // ms later.
                findViewById<EasyTitle>(R.id.titleReviewImage).visibility = View.GONE
                findViewById<EasyTitle>(R.id.titleReviewImage).postDelayed(
                    Runnable { setStatusBarVisible(false) },
                    5
                )
            }
        })
        mTranslationAnim.start()
    }
}
