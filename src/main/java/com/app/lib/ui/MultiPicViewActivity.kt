/*
 * Shows a swipeable, full-screen gallery of the image paths passed in the launching intent,
 * opening on a given page. onCreate reads the extras and then binds the views, the back button and
 * the pager, in that order, because the pager setup uses the views bound first. Tapping a page
 * flips isShowBar and slides the top bar out or back in, together with hiding or showing the
 * status bar. A page-change listener keeps the "current/total" indicator in step with the pager.
 */
package com.app.lib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.app.lib.R
import com.app.lib.adapter.ImagePagerAdapter
import com.app.lib.widget.MyViewPager
import java.util.Locale

class MultiPicViewActivity : BackFinishActivity() {
    private lateinit var vpImage: MyViewPager
    private lateinit var tvIndicator: TextView
    private var mPics: List<String> = ArrayList()
    /**
     * True while the top bar is shown or sliding in; it is set before each animation starts, so
     * the next tap picks the opposite action.
     */
    private var isShowBar = true
    private lateinit var rlTopBar: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_pic_review)
        setStatusBarVisible(true)
        activity = this

        //获取数据
        // A missing "paths" extra becomes an empty list, so the adapter and the indicator still
        // work with zero pages.
        mPics = intent.getStringArrayListExtra("paths") ?: ArrayList()
        val position = intent.getIntExtra("position", 0)

        setStatusBarColor()
        initView()
        initListener()
        initViewPager()

        // With zero or one image the indicator is invisible but still keeps its layout space.
        tvIndicator.visibility = if (mPics.size > 1) View.VISIBLE else View.INVISIBLE
        // Starts as "1/N"; moving the pager to a nonzero position then fires onPageSelected, which
        // rewrites it, e.g. position 2 with 5 pictures gives "3/5".
        tvIndicator.text = String.format(Locale.CHINA, "1/%d", mPics.size)
        vpImage.currentItem = position
    }

    /**
     * With show true, content is laid out under a status bar that stays visible; with show false,
     * FULLSCREEN also hides the status bar. Each call replaces every earlier system UI flag on the
     * decor view.
     */
    fun setStatusBarVisible(show: Boolean) {
        if (show) {
            val decorView = window.decorView
            val decorOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = decorOptions
        } else {
            val decorView = window.decorView
            val decorOptions =
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = decorOptions
        }
    }

    private fun initView() {
        vpImage = findViewById(R.id.vp_image)
        tvIndicator = findViewById(R.id.tv_indicator)
        rlTopBar = findViewById(R.id.rl_top_bar)
        // The window draws under the status bar, so the top bar gets a top margin equal to the
        // status bar height and sits just below it.
        val topBarParams = rlTopBar.layoutParams as RelativeLayout.LayoutParams
        topBarParams.topMargin = getStatusBarHeight(this)
        rlTopBar.layoutParams = topBarParams
    }

    //初始化监听器
    private fun initListener() {
        findViewById<View>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    //初始化ViewPager
    private fun initViewPager() {
        adapter = ImagePagerAdapter(this, mPics)
        vpImage.adapter = adapter
        adapter.setOnItemClickListener(object : ImagePagerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (isShowBar) {
                    hideBar()
                } else {
                    showBar()
                }
            }
        })
        vpImage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tvIndicator.text =
                    String.format(Locale.CHINA, "%d/%d", position + 1, mPics.size)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Looks up the platform dimension status_bar_height by name; getIdentifier returns 0 when
     * there is no such resource, and the height then falls back to 0.
     */
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int = context.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        if (resourceId > 0) {
            return context.resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

    companion object {
        /**
         * picPaths may be null, and the activity then falls back to an empty list.
         */
        fun openActivity(
            context: Context,
            picPaths: ArrayList<String>?,
            position: Int
        ) {
            val intent = Intent(context, MultiPicViewActivity::class.java)
            intent.putStringArrayListExtra("paths", picPaths)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: ImagePagerAdapter

    private fun setStatusBarColor() {
        // The window must draw system bar backgrounds for the status bar color set below to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.parseColor("#373c3d")
    }

    //显示状态栏、标题栏
    private fun showBar() {
        isShowBar = true
        setStatusBarVisible(true)
        rlTopBar.postDelayed(Runnable {
            // Runs from wherever the bar currently sits, e.g. -height after a full hide, back to 0
            // in 300 ms; the bar is made visible as this starts because hideBar left it GONE.
            val mTranslationAnim =
                ObjectAnimator.ofFloat(rlTopBar, "translationY", rlTopBar.translationY, 0f)
                    .setDuration(300)
            mTranslationAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    rlTopBar.visibility = View.VISIBLE
                }
            })
            mTranslationAnim.start()
        }, 100)
    }

    //隐藏状态栏、标题栏
    private fun hideBar() {
        isShowBar = false
        // Slides the bar up by its own height, e.g. from 0 to -144f for a 144 px bar, over 300 ms.
        val mTranslationAnim = ObjectAnimator.ofFloat(
            rlTopBar, "translationY",
            0f, -rlTopBar.height.toFloat()
        ).setDuration(300)
        mTranslationAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // A tap that showed the bar again during the slide-out keeps it shown.
                if (isShowBar) return
                // Once it is out of view, the bar leaves the layout, and the status bar is hidden
                // 5 ms later.
                rlTopBar.visibility = View.GONE
                rlTopBar.postDelayed(Runnable { setStatusBarVisible(false) }, 5)
            }
        })
        mTranslationAnim.start()
    }
}
