/*
 * Shows the picked pictures in two pager pages, a SplicingFragment and a SplicingFrameFragment. It
 * renders the page on screen to a PNG and sends that picture to TPActivity. init reads the
 * MODEL_LIST extra, wires the top bar and the two tab labels, and only then builds the pager.
 * setupPager fills the two lateinit fragment fields, and saveImage reads them, using the pager
 * index to choose which layout to capture.
 */
package com.elnodor.twelve.pfour.activity

import com.blankj.utilcode.util.ToastUtils
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.adapter.TabFragmentAdapter
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.base.BaseFragment
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.fragment.SplicingFrameFragment
import com.elnodor.twelve.pfour.fragment.SplicingFragment
import com.elnodor.twelve.pfour.util.ImageUtils
import kotlinx.android.synthetic.main.activity_splicing.*
import org.jetbrains.anko.startActivity

class SplicingActivity : AdActivity() {
    /**
     * Replaced in init by the list from the intent before setupPager passes it to newly built
     * fragments. saveImage later overwrites the first item's path and name.
     */
    private var modelList: ArrayList<MediaModel> = arrayListOf()

    /**
     * Set only in setupPager. Page 0 holds this fragment and page 1 holds horizontalFragment.
     */
    private lateinit var verticalFragment: SplicingFragment
    private lateinit var horizontalFragment: SplicingFrameFragment

    private fun setupPager() {
        val fragmentList = arrayListOf<BaseFragment>()
        // After the screen is recreated the pager shows the restored pages, so those are kept.
        verticalFragment = supportFragmentManager.fragments.filterIsInstance<SplicingFragment>().firstOrNull()
            ?: SplicingFragment(modelList)
        horizontalFragment = supportFragmentManager.fragments.filterIsInstance<SplicingFrameFragment>().firstOrNull()
            ?: SplicingFrameFragment(modelList)
        fragmentList.apply {
            add(verticalFragment)
            add(horizontalFragment)
        }

        view_pager.adapter = TabFragmentAdapter(supportFragmentManager, fragmentList)
        // With the limit equal to the page count (2), both pages stay alive, so switching tabs
        // does not rebuild either fragment.
        view_pager.offscreenPageLimit = fragmentList.size
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splicing
    }

    // Renders the current page's layout to a bitmap off the UI thread, stores it as the
    // first item and opens the projection screen with that one picture.
    private fun saveImage() {
        showLoading("正在保存图片")

        Thread {
            // Read on the worker thread. Index 0 captures verticalFragment and any other index
            // captures horizontalFragment.
            val currentItem = view_pager.currentItem
            val bitmap = if (currentItem == 0) {
                ImageUtils.captureView(verticalFragment.getSplicingLayout())
            } else {
                ImageUtils.captureView(horizontalFragment.getSplicingLayout())
            }
            val path = ImageUtils.savePng(mContext, bitmap)
            runOnUiThread {
                // Loading is hidden before the null check, so the dialog closes on both the
                // failure and the success path.
                hideLoading()
                if (path == null) {
                    ToastUtils.showShort("图片保存失败！")
                    return@runOnUiThread
                }
                // The first item carries the rendered picture. With three pictures picked,
                // TPActivity still receives a one-item list.
                modelList[0].path = path
                // Keeps the text after the last "/", e.g. "dir/img.png" gives "img.png".
                modelList[0].name = path.substring(path.lastIndexOf("/") + 1)
                startActivity<TPActivity>(
                    "MODEL_LIST" to arrayListOf(modelList[0]),
                    "TYPE" to 1,
                    "AUTO_PLAY" to 0
                )
            }
        }.start()
    }

    override fun onSaveClicked() {
        saveImage()
    }

    override fun init() {
        top_bar.apply {
            setTitle("拼接图片")
            addLeftBackImageButton().setOnClickListener {
                finish()
            }

            addRightImageButton(
                R.mipmap.ic_tp,
                R.id.top_bar_right_image
            ).setOnClickListener {
                // Without a connection nothing is rendered, and startConnect is called instead.
                if (!App.getContext().isConnected) {
                    ToastUtils.showShort("请先连接设备")
                    startConnect()
                    return@setOnClickListener
                }
                saveImage()
            }
        }

        modelList = intent.getParcelableArrayListExtra("MODEL_LIST") ?: arrayListOf()
        // A missing or empty list ends the screen before the tabs and pager are set up.
        if (modelList.size == 0) {
            ToastUtils.showShort("请选择图片")
            finish()
            return
        }

        // Page 0 is shown first, so this label starts selected. Each listener returns early when
        // its tab is already selected. Otherwise it flips both labels and moves the pager.
        tv_vertical.isSelected = true
        tv_vertical.setOnClickListener {
            if (tv_vertical.isSelected) {
                return@setOnClickListener
            }
            tv_vertical.isSelected = true
            tv_horizontal.isSelected = false
            view_pager.currentItem = 0
        }

        tv_horizontal.setOnClickListener {
            if (tv_horizontal.isSelected) {
                return@setOnClickListener
            }
            tv_vertical.isSelected = false
            tv_horizontal.isSelected = true
            view_pager.currentItem = 1
        }

        // Runs after the intent is read, because new fragments are built with modelList.
        setupPager()

        maybeShowAds(mainAd, bannerAd)
    }
}
