/*
 * Shows a full-screen, swipeable gallery of image URLs passed in through the intent, starting at a
 * given position. onCreate sets the window flags and the layout, then registerLoginOutReceiver
 * reads the extras through showForceLogoutDialog, fills the "n/total" indicator, fades in the
 * black background and builds the ViewPager. MyAdapter inflates one page per URL, loading GIFs as
 * animated images and every other URL through loadImage, and hands each SmoothImageView the start
 * rectangle taken from the extras. Taps on a page and a swipe-out from MNGestureView both end in
 * exitWithAnimation, while swipe progress dims the background.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.OnViewTapListener
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.Image.ImageRequest
import com.zt.ztlibrary.View.smoothImageView.MNGestureView
import com.zt.ztlibrary.View.smoothImageView.SmoothImageView
import com.zt.ztlibrary.constant.IntentConstant
import com.zt.ztmaintenance.R
import kotlinx.android.synthetic.main.activity_common_image_view.*

class CommonImageViewAct : BaseActivity() {

    private val TAG = CommonImageViewAct::class.java.simpleName
    // Assigned in showForceLogoutDialog; initIndicator and MyAdapter read it, so it must be set
    // before either runs.
    private lateinit var mUrls: List<String>
    private lateinit var mAct: Activity
    // Zero-based index of the shown page; the indicator shows it plus one.
    private var mCurrentPosition: Int = 0
    // mWidth, mHeight, mLeft and mTop form the start rectangle for the zoom animation, 0 when an
    // extra is absent, and every page gets them through setOriginalRect.
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mLeft: Int = 0
    private var mTop: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Fullscreen and translucent navigation flags are set before setContentView so the first
        // layout already fills the screen.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_common_image_view)
        registerLoginOutReceiver()
    }

    // The order matters: the extras must be read first, because initIndicator and setupViewPager
    // both use mUrls and mCurrentPosition.
    private fun registerLoginOutReceiver() {
        mAct = this
        showForceLogoutDialog()
        initIndicator()

        rlBlackBg.visibility = View.VISIBLE
        val a = AnimationUtils.loadAnimation(mAct, R.anim.common_image_black_anim_in)
        rlBlackBg.animation = a

        setupViewPager(mUrls)

    }

    private fun showForceLogoutDialog() {
        //读取图片信息
        mCurrentPosition = intent.getIntExtra(IntentConstant.keys.showPosition(), 0)
        mUrls = intent.getStringArrayListExtra(IntentConstant.keys.showImgUrls())
        //读取缩放动画的起始大小信息
        mWidth = intent.getIntExtra(IntentConstant.keys.width(), 0)
        mHeight = intent.getIntExtra(IntentConstant.keys.height(), 0)
        mLeft = intent.getIntExtra(IntentConstant.keys.left(), 0)
        mTop = intent.getIntExtra(IntentConstant.keys.top(), 0)
    }


    private fun initIndicator() {
        // For example, position 0 with five URLs shows "1/5".
        val text = String.format("%d/%d", mCurrentPosition + 1, mUrls.size)
        tvIndicator.text = text
    }

    /**
     * 设置ViewPager
     */
    private fun setupViewPager(urls: List<String?>?) {
        // With no list, a toast is shown and the pager is left without an adapter.
        if (urls == null) {
            ToastUtils.showShort("没有可显示的图片")
            return
        }
        vpShowImgViewpager.adapter = MyAdapter()
        // A 30 px gap separates pages, and two pages on each side of the current one are kept
        // alive.
        vpShowImgViewpager.pageMargin = 30
        vpShowImgViewpager.offscreenPageLimit = 2
        // Set after the adapter is attached so the pager opens directly on the requested image.
        vpShowImgViewpager.currentItem = mCurrentPosition
        vpShowImgViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            // Keeps mCurrentPosition and the "n/total" text in step with the page the user lands
            // on.
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                val url = urls[position]
                val text: String
                text = String.format("%d/%d", mCurrentPosition + 1, urls.size)

                tvIndicator.text = text
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })

        mnGestureView.setOnSwipeListener(object : MNGestureView.OnSwipeListener {
            override fun onSwipeExit() {
                exitWithAnimation()
            }

            // A cancelled swipe restores the indicator and the fully opaque background.
            override fun onSwipeReset() {
                tvIndicator.visibility = View.VISIBLE
                rlBlackBg.alpha = 1f
            }

            override fun onSwipeProgress(progress: Float) {
                tvIndicator.visibility = View.GONE

                // Alpha falls linearly with drag distance and is held between 0.3 and 1: progress
                // 100 gives 0.8, progress 400 would give 0.2 and is raised to 0.3, and a negative
                // progress above 1 is cut to 1.
                var alpha = 1 - progress / 500

                if (alpha < 0.3) {
                    alpha = 0.3f
                }

                if (alpha > 1f) {
                    alpha = 1f
                }

                rlBlackBg.alpha = alpha

            }
        })

    }

    /**
     * 退出时使用动画
     */
    private fun exitWithAnimation() {
        // Hides the indicator and clears the background first, then finishes with no enter
        // animation and browser_exit_anim as the exit animation.
        tvIndicator.visibility = View.GONE
        rlBlackBg.alpha = 0f
        finish()
        overridePendingTransition(0, R.anim.browser_exit_anim)
    }

    // Loads a still image into photoView, with the same load drawable shown while loading and on
    // error.
    private fun loadImage(imageRequest: ImageRequest, url: String, photoView: SmoothImageView, bigImageView: SubsamplingScaleImageView) {
        imageRequest
                .newRequest()
                .load(url)
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(photoView)
    }

    // One page per entry of mUrls; each page's own root view is the key object, which is why
    // isViewFromObject compares by identity and destroyItem removes it directly.
    inner class MyAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return mUrls.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }


        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(mAct).inflate(R.layout.common_image_item, container, false)
            val photoView = view.findViewById<View>(R.id.smoothImageView) as SmoothImageView
            val bigImageView = view.findViewById<View>(R.id.scale_image_view) as SubsamplingScaleImageView
            val rlRoot = view.findViewById<View>(R.id.rl_browser_root) as RelativeLayout

            // Every page gets the same start rectangle, whichever image it shows.
            photoView.setOriginalRect(mLeft, mTop, mWidth, mHeight)
            // A tap on the image closes the viewer and plays the background fade-out.
            photoView.setOnViewTapListener(object : OnViewTapListener {
                override fun onViewTap(view: View?, x: Float, y: Float) {
                    exitWithAnimation()

                    val a = AnimationUtils.loadAnimation(mAct, R.anim.common_image_black_anim_out)
                    rlBlackBg.visibility = View.GONE
                    rlBlackBg.animation = a
                }
            })

            rlRoot.setOnClickListener {
                //退出
                exitWithAnimation()

                val a = AnimationUtils.loadAnimation(mAct, R.anim.common_image_black_anim_out)
                rlBlackBg.visibility = View.GONE
                rlBlackBg.animation = a
            }

            val url = mUrls[position]
            val imageRequest = ImageLoader.with(mAct)
            // The choice rests on a case-sensitive suffix: "a.gif" takes the GIF path, while
            // "a.GIF" or "a.png" go through loadImage.
            if (url.endsWith(".gif")) {
                bigImageView.visibility = View.GONE
                photoView.visibility = View.VISIBLE

                imageRequest.asGif()
                        .load(url)
                        .placeholder(R.drawable.load)
                        .error(R.drawable.load)
                        .into(photoView)
            } else {
                // The page's zoom state is reset before a still image is loaded into it.
                photoView.resetState()
                loadImage(imageRequest, url, photoView, bigImageView)
                bigImageView.setOnClickListener {
                    //退出
                    exitWithAnimation()

                    val a = AnimationUtils.loadAnimation(mAct, R.anim.common_image_black_anim_out)
                    rlBlackBg.visibility = View.GONE
                    rlBlackBg.animation = a
                }
            }

            // The inflated view is both added to the container and returned, so it serves as the
            // key that isViewFromObject later matches.
            container.addView(view)
            return view
        }
    }
}
