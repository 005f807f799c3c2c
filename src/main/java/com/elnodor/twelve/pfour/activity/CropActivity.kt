/*
 * Lets the user drag a crop window over a looping video preview and exports the cropped video
 * through EpEditor. On the first prepared callback, the activity records the video's pixel size
 * and resizes crop_view to the video's aspect ratio, so that view coordinates scale linearly to
 * video pixels. The ratio list below the preview sets whether the crop window keeps a fixed aspect
 * ratio. onVideoReady converts the Edge coordinates into video pixels and starts the export into
 * the save directory. onPause and onResume share savedPosition so playback continues from where it
 * stopped.
 */
package com.elnodor.twelve.pfour.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import com.edmodo.cropper.adapter.RatioAdapter
import com.edmodo.cropper.model.RatioItem
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_crop.*
import org.jetbrains.anko.startActivity

class CropActivity : BaseVideoActivity() {
    /**
     * Crop rectangle in video pixels, filled by onVideoReady just before export.
     */
    private var cropLeft = 0f
    private var cropTop = 0f
    private var cropWidth = 0f
    private var cropHeight = 0f
    /**
     * Set after the first prepared callback, so later callbacks skip the resize and keep the
     * captured size.
     */
    private var sizeCaptured = false
    private var savedPosition = 0
    private var videoWidth = 0
    private var videoHeight = 0

    override fun getLayoutId(): Int = R.layout.activity_fun_crop

    override fun init() {
        setupTopBar(topBar, "画面裁剪")
        // When checkVideoPath returns false, the player, ratio list and ads are not set up.
        if (!checkVideoPath()) return
        setupVideoAndRecycler()
        maybeShowAds(adTop, adBot)
    }

    override fun onVideoReady() {
        video_view.run {
            if (video_view.isPlaying) video_view.pause()
        }
        showLoading("")

        // 将裁剪框坐标按比例换算为视频中的坐标
        cropLeft = com.edmodo.cropper.cropwindow.edge.Edge.LEFT.coordinate * videoWidth / crop_view.width
        cropTop = com.edmodo.cropper.cropwindow.edge.Edge.TOP.coordinate * videoHeight / crop_view.height
        cropWidth = com.edmodo.cropper.cropwindow.edge.Edge.RIGHT.coordinate * videoWidth / crop_view.width - cropLeft
        cropHeight = com.edmodo.cropper.cropwindow.edge.Edge.BOTTOM.coordinate * videoHeight / crop_view.height - cropTop
        val path = App.getContext().getSavePath()
        val target = "$path/video_${FileUtils.getDefaultTimeName()}${outputExtension()}"

        val cropParams = EpVideo(videoPath)
        // Arguments go in the order width, height, x, y.
        cropParams.crop(cropWidth, cropHeight, cropLeft, cropTop)
        val outputPath = EpEditor.OutputOption(target)
        EpEditor.exec(cropParams, outputPath, createProcessCallback(target))
    }

    @SuppressLint("SetTextI18n")
    private fun setupVideoAndRecycler() {
        video_view.apply {
            setOnPreparedListener {
                // Restarts from savedPosition whenever preparation finds the player stopped.
                if (!isPlaying) {
                    video_view.seekTo(savedPosition)
                    video_view.start()
                }
                if (sizeCaptured) return@setOnPreparedListener

                videoWidth = it.videoWidth
                videoHeight = it.videoHeight

                // 首次准备时按视频宽高比调整裁剪视图大小
                crop_view.apply {
                    val layoutParams = this.layoutParams
                    // For a 1920x1080 video (ratio 1.78) in a 1000x1000 view (ratio 1.0), the
                    // video is wider, so the view becomes 1000x562.
                    val videoRatio = 1.0f * videoWidth / videoHeight
                    val viewRatio = 1.0f * crop_view.width / crop_view.height
                    if (videoRatio > viewRatio) {
                        layoutParams.width = crop_view.width
                        layoutParams.height = (crop_view.width / videoRatio).toInt()
                    } else {
                        layoutParams.width = (videoRatio * crop_view.height).toInt()
                        layoutParams.height = crop_view.height
                    }
                    this.layoutParams = layoutParams
                    // A blank bitmap of the new size gives the cropper an image bounds to draw the
                    // crop window over.
                    setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))
                }
                sizeCaptured = true
            }
            playLooping(video_view, videoPath)
        }
        recycler_crop.apply {
            layoutManager = LinearLayoutManager(this@CropActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = RatioAdapter().apply {
                // -1 starts the list with no ratio highlighted.
                setSelectedPosition(-1)
                setSelectedColor(ContextCompat.getColor(this@CropActivity, R.color.colorPrimary50))
                setOnRatioClickListener(object : RatioAdapter.OnRatioClickListener {
                    override fun onRatioClick(model: RatioItem) {
                        // A free item unlocks the window; a fixed item also applies its X:Y ratio.
                        crop_view.setFixedAspectRatio(model.isFixed())
                        if (model.isFixed()) {
                            crop_view.setAspectRatio(model.getRatioX(), model.getRatioY())
                        }
                    }
                })
            }
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            // The position is saved only while playing, so a pause in the stopped state keeps the
            // earlier value.
            savedPosition = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(savedPosition)
            video_view.start()
        }
    }

    companion object {
        fun start(context: Context?, path: String) {
            // With a null context nothing is started; the path travels as the "videoPath" extra.
            context?.run {
                startActivity<CropActivity>(
                        "videoPath" to path
                )
            }
        }
    }
}
