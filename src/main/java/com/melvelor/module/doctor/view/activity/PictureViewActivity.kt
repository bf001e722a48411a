/*
 * Shows a swipeable, looping, non-autoplaying gallery of image URLs taken from the launching
 * intent, opened at a chosen position. initViews binds the title bar and banner, initData builds
 * the image list and configures the banner, and initEvents makes the back control close the
 * screen. initData uses the banner bound in initViews, so it must run after it.
 */
package com.melvelor.module.doctor.view.activity

import android.view.View
import com.melvelor.common.base.BaseActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.adapter.BannerViewHolder
import com.melvelor.module.doctor.view.adapter.PictureBannerAdapter
import com.melvelor.module.doctor.vm.entity.PictureEntity
import com.melvelor.module.widget.BackTitleBar
import com.melvelor.module.widget.FigureIndicatorView
import com.orhanobut.logger.Logger
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.base.IIndicator

class PictureViewActivity : BaseActivity() {
    /**
     * Filled only in initData. The "url" extra goes first, then the entity's list, so a URL extra
     * shifts every entity position by one.
     */
    private val images = mutableListOf<String>()
    private lateinit var bannerViewBanner: BannerViewPager<String, BannerViewHolder>
    /**
     * Start page, taken from the entity, or 0 without one. With a URL extra and entity index 2,
     * the page shown is list[1], not list[2].
     */
    private var index = 0

    override fun getLayoutId(): Int = R.layout.activity_picture_view

    lateinit var backTitleBar: BackTitleBar

    override fun getStatusBarView(): View =
        findViewById<BackTitleBar>(R.id.backTitleBar).statusBarView

    override fun initViews() {
        backTitleBar = findViewById(R.id.backTitleBar)
        bannerViewBanner = findViewById(R.id.picBanner)
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty().not()) {
            images.add(url.toString())
        }
        val pictureEntity =
            intent.getSerializableExtra("picture") as? PictureEntity
        pictureEntity?.let {
            Logger.e(it.toString())
            index = it.index
            if (it.list.isNullOrEmpty().not()) {
                images.addAll(it.list)
            }
        }

        bannerViewBanner.apply {
            setAdapter(PictureBannerAdapter())
            setAutoPlay(false)
            setCanLoop(true)
            setIndicatorSlideMode(0)
            setIndicatorVisibility(View.VISIBLE)
            setIndicatorGravity(0)
            setIndicatorView(setupIndicatorView())
            // Pages are built here, before currentItem is set, so the start position applies to
            // the loaded list.
            create(images)
            currentItem = index
        }
    }

    private fun setupIndicatorView(): IIndicator {
        return FigureIndicatorView(this@PictureViewActivity).apply {
            setTextSize(resources.getDimensionPixelSize(com.melvelor.common.R.dimen.text_size_16_sp))
        }
    }

    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
    }

    override fun isImmersionBarEnabled(): Boolean = true

}
