/*
 * Lets the user preview one video, optionally trim it and overlay text or picture stickers, then
 * hands it to TPActivity for casting. init reads the first MediaModel from the intent, starts
 * looping playback and wires the crop bar, watermark panel and text panel. The top-bar button runs
 * submitVideo. With stickers, it renders them to a PNG on a worker thread and returns to the UI
 * thread to build an EpVideo. With only a trim, it builds the clip directly. Otherwise it opens
 * TPActivity at once. exportVideo runs the edit and, on success, passes TPActivity the model
 * pointing at the new file plus the mute flag.
 */
package com.elnodor.twelve.pfour.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaPlayer
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import com.zero.magicshow.stickers.StickerUtils

import com.blankj.utilcode.util.ToastUtils
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.adapter.ColorPickerAdapter
import com.elnodor.twelve.pfour.adapter.WatermarkAdapter
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.util.BigDecimalUtil
import com.elnodor.twelve.pfour.util.FileUtils
import com.elnodor.twelve.pfour.util.MediaUtils
import com.elnodor.twelve.pfour.util.ColorUtils

import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper

import kotlinx.android.synthetic.main.activity_video_tp.*

import org.jetbrains.anko.startActivity

import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs

/**
 * 视频投屏 编辑页面
 *
 */
class VideoTPActivity : AdActivity() {

    /**
     * Set from the first intent item in init; initCropBar, processVideo and exportVideo all read
     * it, so it must be assigned before they run.
     */
    private lateinit var model: MediaModel
    /**
     * Stays null until the video view reports prepared, so volume changes and resuming playback
     * are skipped before then.
     */
    private var player: MediaPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_tp
    }

    override fun init() {
        // 初始化数据
        topBarLayout.setTitle("视频投屏")
        topBarLayout.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBarLayout.addRightTextButton("投屏", R.id.top_bar_right_image)
            .setOnClickListener {
                submitVideo()
            }
        // A missing extra is treated like an empty list, so both cases close the page.
        val list = intent.getParcelableArrayListExtra<MediaModel>("MODEL_LIST") ?: ArrayList()
        if (list.size == 0) {
            // 没有数据 退出页面
            ToastUtils.showShort("请选择视频")
            finish()
            return
        }
        // Only the first item is edited; any further items in the list are ignored.
        model = list[0]
        video_view.setVideoPath(model.path)
        video_view.start()
        // Keeps the prepared MediaPlayer so mute and resume can reach it, and makes the preview
        // loop.
        video_view.setOnPreparedListener {
            player = it
            it.start()
            it.isLooping = true
        }
        playIcon.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
                playIcon.setImageResource(R.mipmap.ic_play)
            } else {
                video_view.start()
                playIcon.setImageResource(R.mipmap.ic_pause)
            }
        }
        cropIcon.setOnClickListener {
            // The same icon shows and hides the trim bar; the trim values are still read on submit
            // even while the bar is hidden.
            video_crop_seek_bar.visibility = if (video_crop_seek_bar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        watermarkIcon.setOnClickListener {
            // 水印
            slideIn(rl_watermark)
        }
        textIcon.setOnClickListener {
            // 文字
            slideIn(rl_text)
        }
        iv_mute.setOnClickListener {
            // 判断是否mute
            if (player != null) {
                // The selected state doubles as the mute flag: selected means volume 0, and the
                // same flag is later passed to TPActivity as IS_MUTE.
                iv_mute.isSelected = if (iv_mute.isSelected) {
                    ToastUtils.showShort("取消静音")
                    player!!.setVolume(1f, 1f)
                    false
                } else {
                    ToastUtils.showShort("已静音")
                    player!!.setVolume(0f, 0f)
                    true
                }
            }
        }

        // Must run after model is assigned, because the crop bar is built from model.path and
        // model.durationV.
        initCropBar()
        initWatermarkPanel()
        initTextPanel()

        // 广告
        maybeShowAds(adBanner, adFullscreen)
    }

    /**
     * 提交视频 准备开始处理（添加 水印或文字 或 裁剪）
     */
    private fun submitVideo() {
        // Playback pauses while processing. The failure paths call start again.
        player?.pause()

        // The loading dialog is closed by each exit path: failure callbacks, export success, or
        // the direct-open branch.
        showLoading("正在处理视频")
        // 判断 是否添加过图片或文字
        if (!sticker_view.isEmpty()) {
            // 添加过文字或图片
            slideOut(rl_watermark)
            slideOut(rl_text)

            // 处理视频
            val thread = Thread {
                processVideo()
            }
            thread.start()
        } else if (video_crop_seek_bar.leftSlideMillis > 0 || abs(video_crop_seek_bar.rightSlideMillis - video_view.duration) > 10) {
            // 剪辑出现变化  进行剪辑
            val clipConfig = EpVideo(model.path)
            val start = video_crop_seek_bar.leftSlideMillis / 1000f
            val duration = video_crop_seek_bar.rightSlideMillis / 1000f - start
            clipConfig.clip(start, duration)
            exportVideo(clipConfig)
        } else {
            // 没有剪辑也没有添加文字水印  直接打开投屏页面
            hideLoading()
            // Nothing was edited, so the original file path goes to the cast page unchanged.
            startActivity<TPActivity>(
                "MODEL" to model,
                "TYPE" to 2,
                "IS_MUTE" to iv_mute.isSelected
            )
        }
    }

    // ==================================================  视频处理

    /**
     * 处理视频 导出流程
     */
    private fun processVideo() {
        // Runs on the worker thread started by submitVideo; only the bitmap and file work happen
        // here before control returns to the UI thread.
        try {
            // 1. 导出贴图
            // 锁定图层
            sticker_view.setLocked(true)
            val bitmap = sticker_view.createBitmap()
            val matrix = Matrix()
            // Scales the sticker layer from view size to video pixel size. Example: a 540x960
            // layer on a 1080x1920 video scales by 2.0 on both axes.
            matrix.postScale((model.width * 1.0f) / bitmap.width, (model.height * 1.0f) / bitmap.height)   // 根据原视频宽高比例 换算下
            val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // A timestamp name gives each export its own PNG in the cache directory.
            val watermarkFile = File(App.getContext().getCachePath(), "${System.currentTimeMillis()}.png")
            val outStream = FileOutputStream(watermarkFile)
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)
            outStream.flush()
            outStream.close()
            sticker_view.setLocked(false)

            // Building the EpVideo reads the crop bar and video view, so this step goes back to
            // the UI thread.
            runOnUiThread {
                // 2. 进行切片合并 到指定地点
                val clipConfig = EpVideo(model.path)

                // The PNG is drawn at the origin, stretched over the full video frame, so overlay
                // positions match the preview.
                clipConfig.addDraw(EpDraw(watermarkFile.absolutePath, 0, 0, model.width.toFloat(), model.height.toFloat(), false))
                // 剪辑
                if (video_crop_seek_bar.leftSlideMillis > 0 || abs(video_crop_seek_bar.rightSlideMillis - video_view.duration) > 10) {
                    // 剪辑出现变化  设置剪辑范围
                    val start = video_crop_seek_bar.leftSlideMillis / 1000f
                    // Uses the same change test and seconds conversion as the trim-only branch in
                    // submitVideo.
                    val duration = video_crop_seek_bar.rightSlideMillis / 1000f - start
                    clipConfig.clip(start, duration)
                }
                exportVideo(clipConfig)
            }
        } catch (e: Exception) {
            // Restores the page after a rendering error: closes loading, shows a message and
            // resumes the preview.
            runOnUiThread {
                hideLoading()
                ToastUtils.showShort("视频编辑失败")
                player?.start()
            }
        }

    }

    /**
     * 导出视频  根据切片配置信息
     */
    private fun exportVideo(clip: EpVideo) {
        // Output name is video_ plus a time-based name, saved under the app save path.
        val videoName = "video_${FileUtils.getDefaultTimeName()}.mp4"
        val outputPath = App.getContext().getSavePath() + "/" + videoName
        // EpEditor reports back through the listener below; its callbacks wrap UI work in
        // runOnUiThread.
        EpEditor.exec(clip,
            EpEditor.OutputOption(outputPath), object : OnEditorListener {
                // This callback reports failure and resumes playback.
                override fun onFailure() {
                    runOnUiThread {
                        hideLoading()
                        ToastUtils.showShort("视频编辑失败")
                        player?.start()
                    }
                }

                // The media scan runs before switching threads; the UI part then closes loading
                // and opens the cast page.
                override fun onSuccess() {
                    // 导出完成: the exported video is scanned into the media library
                    MediaUtils.scanFile(mContext, outputPath)
                    runOnUiThread {
                        hideLoading()
                        // model now points at the exported file, so TPActivity receives the edited
                        // video rather than the source.
                        model.name = videoName
                        model.path = outputPath
                        // 页面跳转
                        startActivity<TPActivity>(
                            "MODEL" to model,
                            "TYPE" to 2,
                            "IS_MUTE" to iv_mute.isSelected
                        )
                    }
                }

                // Progress is not shown; the loading dialog stays until success or failure.
                override fun onProgress(percent: Float) {

                }
            })
    }
    // ==================================================  功能 模块
    /**
     * 文字功能板块
     */
    private fun initTextPanel() {
        // Closing the panel discards nothing; the typed text stays in et_text for the next open.
        textPanelBack.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)

            slideOut(rl_text)
        }
        textPanelOk.setOnClickListener {
            // 点击确定  添加文字到贴图
            val text = et_text.text.toString()
            // Empty input shows the field hint as a tip and adds no sticker.
            if (text.isEmpty()) {
                // 提示
                showTip(topBarLayout, et_text.hint.toString())
            } else {
                // The sticker copies the preview's current color, typeface and alpha, so the
                // preview settings must be set before confirming.
                QMUIKeyboardHelper.hideKeyboard(et_text)

                // 隐藏文字面板
                slideOut(rl_text)
                // 添加文字到贴图
                StickerUtils.addTextSticker(sticker_view, text, tv_text.currentTextColor, tv_text.typeface, tv_text.alpha)
            }
        }

        // 颜色集合适配器
        val colorAdapter = ColorPickerAdapter()
        // Text color changes only when selectPosition returns true for the clicked item.
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.selectPosition(position)) {
                // 设置文字颜色
                tv_text.setTextColor(colorAdapter.getItem(position))
            }
        }
        // Ten color swatches per row.
        recycler_text.setLayoutManager(GridLayoutManager(mContext, 10))
        recycler_text.setAdapter(colorAdapter)
        val animator: SimpleItemAnimator =
            recycler_text.getItemAnimator() as SimpleItemAnimator
        // Turning off change animations avoids item flashing when the selection highlight is
        // rebound.
        animator.supportsChangeAnimations = false

        et_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors typed text into the preview view on every edit.
                tv_text.text = et_text.text
            }

        })

        textOpacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 设置透明度
                val opacity = BigDecimalUtil.divide(progress, 255, 1)
                // Seek bar progress is divided by 255 through BigDecimalUtil, so progress 255
                // gives alpha 1; the value is shown and applied to the preview only.
                val alpha = opacity.toFloat()
                tv_alpha.text = "透明度:$alpha"
                tv_text.alpha = alpha
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Stickers are added on item click, so both panel buttons only hide the panel.
     */
    private fun initWatermarkPanel() {
        // 水印功能
        watermarkPanelBack.setOnClickListener {
            slideOut(rl_watermark)
        }
        watermarkPanelOk.setOnClickListener {
            slideOut(rl_watermark)
        }
        // 将水印集合添加进去
        val watermarkAdapter = WatermarkAdapter()
        // The clicked position indexes ColorUtils.getWatermarks() directly, so that list and the
        // adapter items must stay in the same order.
        watermarkAdapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addPictureSticker(sticker_view, ColorUtils.getWatermarks()[position])
        }
        recycler_watermark.setLayoutManager(GridLayoutManager(this, 5))
        recycler_watermark.setAdapter(watermarkAdapter)
    }

    /**
     * 剪辑视频配置
     */
    private fun initCropBar() {
        // 配置裁剪视频
        val videoUri = Uri.parse(model.path)
        // The trim bar works from the same source path as the preview.
        video_crop_seek_bar.setVideoUri(videoUri)
        // Caps the trim range at the model's recorded duration.
        video_crop_seek_bar.setCropMaxInterval(model.durationV)
    }

    /**
     * 面板滑入 / 滑出 动画
     */

    private fun slideIn(view: View) {
        // Panels rise from the bottom over 200 ms.
        QMUIViewHelper.slideIn(view, 200, null, true, com.qmuiteam.qmui.util.QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideOut(view: View) {
        // Panels drop back down over the same 200 ms.
        QMUIViewHelper.slideOut(view, 200, null, true, com.qmuiteam.qmui.util.QMUIDirection.TOP_TO_BOTTOM)
    }

}
