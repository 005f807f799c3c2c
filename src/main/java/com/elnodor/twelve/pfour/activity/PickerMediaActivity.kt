/*
 * Lets the user pick images, videos or audio from the device in a four-column grid and returns the
 * choice to the caller. init reads a PickerMediaParameter from the intent (type 1 for images, 2
 * for videos, any other value for audio, plus min and max) along with any items already chosen. It
 * builds the adapter from these and loads the matching media. After each load the grid or an
 * empty-state view is shown. The confirm button checks the selection against min and, if it
 * passes, returns it with result code 1000 under the same key the options came in on.
 */
package com.elnodor.twelve.pfour.activity

import android.Manifest
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.adapter.MediaPickerAdapter
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.entity.PickerMediaParameter
import com.elnodor.twelve.pfour.util.MediaUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import lib.permission.util.PermissionHelper

class PickerMediaActivity: AdActivity() {
    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: MediaPickerAdapter
    /**
     * Chinese noun for the media type, used in the top bar title, the empty-state text and every
     * tip.
     */
    private lateinit var title:String

    /**
     * Runs after each load: a non-empty list hides the empty view and shows the grid, while an
     * empty one shows text such as "暂无视频" without the loading spinner.
     */
    private fun refreshEmptyView(){
        if (adapter.itemCount>0){
            findViewById<QMUIEmptyView>(R.id.emptyView).hide()
            findViewById<RecyclerView>(R.id.recyclerPickerMedia).visibility = View.VISIBLE
        }else{
            findViewById<QMUIEmptyView>(R.id.emptyView).show(false,"暂无$title",null,null,null)
        }
    }
    private fun loadAudios() {
        MediaUtils.loadAudios(this) { mediaList ->
            adapter.setNewInstance(mediaList)
            refreshEmptyView()
        }
    }

    private fun loadImages() {
        MediaUtils.loadImages(this) { mediaList ->
            adapter.setNewInstance(mediaList)
            refreshEmptyView()
        }
    }

    private fun loadVideos() {
        MediaUtils.loadVideos(this) { mediaList ->
            adapter.setNewInstance(mediaList)
            refreshEmptyView()
        }
    }
    /**
     * Same type codes as the title: 2 for videos, 1 for images, and every other value for audio.
     */
    private fun loadMediaByType() {
        when (pickerMediaParameter.type) {
            2 -> loadVideos()
            1 -> loadImages()
            else -> loadAudios()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun checkPermissionAndLoad() {
        super.checkPermissionAndLoad()
        // Loads only when the broad storage permission is granted, first putting the empty view in
        // its loading state; init also calls loadMediaByType without this check.
        if(PermissionHelper.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            findViewById<QMUIEmptyView>(R.id.emptyView).show(true, "正在加载...", null, null, null)
            loadMediaByType()
        }
    }

    override fun init() {
        //初始化TopBar
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener {
                validateSelection()
            }
        // A missing extra falls back to a default PickerMediaParameter, so later reads of type,
        // min and max never hit a null object.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions")?: PickerMediaParameter()

        // title names the media and is reused in tips, so max 9 gives "最多9张图片". For images
        // only the top bar adds a "(0/max)" counter, which onCountChanged keeps current.
        title = when (pickerMediaParameter.type) {
            1 -> {
                "图片"
            }
            2 -> {
                "视频"
            }
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(
            "选择$title" + if (pickerMediaParameter.type == 1) "(0/${pickerMediaParameter.max})" else ""
        )

        val selectedList = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // Items passed in under "PickerMedia" start out selected; an empty or missing list gives
        // an adapter with nothing selected. Either way the adapter starts with no media, which the
        // load fills in.
        adapter = if (!selectedList.isNullOrEmpty()) {
            // 有已选中的项目
            MediaPickerAdapter(mutableListOf(), pickerMediaParameter.max, selectedList)
        } else {
            // 没有已选中的项目
            MediaPickerAdapter(mutableListOf(), pickerMediaParameter.max)
        }

        adapter.setListener(object : MediaPickerAdapter.MediaPickerListener {
            override fun onCountChanged(count: Int) {
                // Only the image title carries a counter; for example, max 9 with 3 chosen gives
                // "选择图片(3/9)".
                if(pickerMediaParameter.type == 1){
                    findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选择图片($count/${pickerMediaParameter.max})")
                }
            }

            override fun onLimitExceeded() {
                // The measure word is 张 for images and 个 for video and audio; for example, max 3
                // videos gives "最多3个视频".
                val name = when (pickerMediaParameter.type) {
                    1 -> {
                        "张"
                    }
                    else -> "个"
                }
                showTip(
                    findViewById(R.id.topBar),
                    "最多${pickerMediaParameter.max}${name}${title}"
                )
            }

        })
        findViewById<RecyclerView>(R.id.recyclerPickerMedia).apply {
            layoutManager = GridLayoutManager(this@PickerMediaActivity, 4)
            adapter = this@PickerMediaActivity.adapter
            // 关闭条目变更动画
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        //加载数据
        loadMediaByType()

        maybeShowAds(findViewById(R.id.adContainer),findViewById(R.id.bannerContainer))
    }
    private fun validateSelection() {
        // An empty selection gets the "请选择" tip before the min check runs; with min 2 and one
        // image chosen the tip is "最少2张图片". max is not checked here, since it goes to the adapter
        // in init.
        when {
            adapter.getSelectedItems().isEmpty() -> {
                showTip(findViewById(R.id.topBar), "请选择$title")
            }
            adapter.getSelectedItems().size < pickerMediaParameter.min -> {
                val name = when (pickerMediaParameter.type) {
                    1 -> {
                        "张"
                    }
                    else -> "个"
                }
                showTip(
                    findViewById(R.id.topBar),
                    "最少${pickerMediaParameter.min}${name}${title}"
                )
            }
            else -> {
                // The selected items go under "PickerMediaOptions", the same key that carried the
                // options in.
                setResult(1000, Intent().apply {
                    putExtra("PickerMediaOptions",adapter.getSelectedItems())
                })
                finish()
            }
        }
    }
}
