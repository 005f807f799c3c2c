/*
 * Lets the user preview each video passed in the intent, choose a scale and a quality percentage,
 * and then compress the whole list one video at a time with an FFmpeg command built from those two
 * ratios. Each video gets its own VideoCompressor, subscribed to the RxFFmpeg run. It reports back
 * through onProgress, onSuccess and onFailure. Those callbacks update the adapter row at
 * compressIndex and start the next video. When successes plus failures equal the list size, a
 * summary dialog appears. While isCompressing is set, back asks for confirmation first. The
 * sliders are disabled once compression starts, so every video uses the same ratios.
 */
package com.elnodor.twelve.pfour.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.adapter.CompressVideoAdapter
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.entity.event.RxFFmpegMediaInfo
import com.elnodor.twelve.pfour.util.FileUtils
import com.elnodor.twelve.pfour.util.MediaUtils
import com.elnodor.twelve.pfour.util.PermissionUtils
import com.elnodor.twelve.pfour.util.VideoCompressor
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import kotlinx.android.synthetic.main.activity_compress_vid.*
import org.jetbrains.anko.startActivity

/**
 * 视频压缩
 */
class CompressVidActivity : AdActivity(), VideoCompressor.CompressListener {

    companion object {
        /**
         * Returns silently on a null context; the list travels under the "VIDS" extra, which init
         * reads back.
         */
        fun start(context: Context?, pics: ArrayList<MediaModel>) {
            if (context == null) {
                return
            }
            context.startActivity<CompressVidActivity>("VIDS" to pics)
        }
    }


    /**
     * Assigned in init only after the non-empty check; indexed both by compressIndex and by
     * adapter positions.
     */
    private lateinit var videos: ArrayList<MediaModel>
    /**
     * Position of the video being compressed, and the adapter row that progress updates go to;
     * advanced only by onSuccess and onFailure.
     */
    private var compressIndex = 0
    /**
     * The batch counts as finished when successCount + failCount equals videos.size.
     */
    private var successCount = 0
    private var failCount = 0
    /**
     * True from the start of compression until the finish dialog.
     */
    private var isCompressing = false
    private lateinit var adapter: CompressVideoAdapter
    /**
     * Replaced for each video, so onDestroy can reach only the latest one.
     */
    private var compressor: VideoCompressor? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_compress_vid
    }

    override fun init() {
        mTopBar.setTitle("视频压缩")
        mTopBar.addLeftBackImageButton().setOnClickListener { handleBackPressed() }

        // A missing or empty list finishes the activity before the lateinit videos is set, so
        // nothing below runs.
        val videos = intent.getParcelableArrayListExtra<MediaModel>("VIDS")
        if (videos == null || videos.isEmpty()) {
            Toast.makeText(this, "视频错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Must come before initAdapter and loadVideo, which both read videos.
        this.videos = videos
        initAdapter()
        bindListeners()

        // 默认加载第一个视频
        loadVideo(0)

        maybeShowAds(layoutNative,layoutBanner)
    }

    /**
     * 绑定监听器
     */
    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        // 播放结束
        video_view.setOnCompletionListener {
            iv_play.setImageResource(R.mipmap.ic_video_play)
            // Returns to 100 ms, the same start position that loadVideo and onResume use, with the
            // bar reset to 0.
            video_view.seekTo(100)
            sb_video.progress = 0
        }

        // 播放/暂停
        iv_play.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
                iv_play.setImageResource(R.mipmap.ic_video_play)
            } else {
                video_view.start()
                iv_play.setImageResource(R.mipmap.ic_video_pause)
                // Starts the polling loop in ProgressHandler, which ends by itself once playback
                // stops.
                progressHandler.scheduleTick()
            }
        }

        // 播放进度
        sb_video.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The bar works in milliseconds, so its progress can be formatted directly as the
                // elapsed time.
                tv_video_time_start.text = MediaUtils.formatDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // While set, the polling loop stops overwriting the bar, so the thumb is not
                // pulled back during a drag.
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                video_view.seekTo(sb_video.progress)
            }
        })

        // 像素比率
        sb_pixel.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The offset makes 10% the lowest value; for example, progress 40 gives 50% and
                // pixelRatio 0.5.
                val quality = progress + 10
                pixelRatio = quality / 100f
                tv_pixel.text = "$quality%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // 视频质量
        sb_quality.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val quality = progress + 10
                // Same mapping as the pixel slider: progress 90 gives 100% and qualityRatio 1.0.
                qualityRatio = quality / 100f
                tv_quality.text = "$quality%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // 开始压缩
        qib_save.setOnClickListener {
            PermissionUtils.requestPermission(this@CompressVidActivity, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    // 禁用调节控件
                    sb_pixel.isEnabled = false
                    sb_pixel.alpha = 0.5f
                    sb_quality.isEnabled = false
                    sb_quality.alpha = 0.5f
                    qib_save.isEnabled = false

                    Toast.makeText(this@CompressVidActivity, "开始压缩", Toast.LENGTH_SHORT).show()
                    isCompressing = true
                    // The first run starts at index 0; later videos are chained from onSuccess and
                    // onFailure, and qib_save stays disabled so this cannot run twice.
                    compressVideo(videos[compressIndex].path)
                }
            },Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }


    /**
     * 压缩视频
     */
    private fun compressVideo(path: String) {
        // 打印信息
        val mediaInfo = RxFFmpegMediaInfo(path)
        mediaInfo.print()

        // 创建输出路径
        val targetPath = App.getContext().getSavePath() + "/" + FileUtils.getDefaultTimeName() + ".mp4"

        val commandList = RxFFmpegCommandList()
        commandList.append("-i").append(path)
        // trunc(x/2)*2 rounds each side down to an even number; for example, width 1281 at 0.5
        // gives 640.5/2 = 320.25, truncated to 320, then 640.
        commandList.append("-vf").append("scale=trunc(iw*$pixelRatio/2)*2:trunc(ih*$pixelRatio/2)*2")
        // Quality 100% keeps the encoder's default crf of 23; lower quality raises it toward 51,
        // the lowest. For example, 10% gives crf 48.
        commandList.append("-crf").append("${(51 - 28 * qualityRatio).toInt()}")
        commandList.append(targetPath)

        try {
            // FFmpeg 执行指令
            compressor = VideoCompressor(this)
            compressor?.setListener(this)
            compressor?.setTargetPath(targetPath)
            // The !! cannot fail here because compressor was assigned just above.
            RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build()).subscribe(compressor!!)
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception thrown while starting the run goes through the normal failure path, so
            // its output is deleted and the batch still moves on.
            onFailure(e.message, targetPath)
        }
    }

    /**
     * Read each time a command is built; these defaults apply if the sliders are never moved.
     */
    private var pixelRatio = 0.5f //像素比率
    private var qualityRatio = 1f//质量比率（素质）

    /**
     * 加载视频，更新UI
     */
    @SuppressLint("SetTextI18n")
    private fun loadVideo(index: Int) {
        // Pauses before the source changes.
        if (video_view.isPlaying)
            video_view.pause()
        val media = videos[index]
        video_view.setVideoPath(media.path)
        video_view.seekTo(100)
        sb_video.progress = 0
        // Bar values line up with currentPosition and seekTo, which both use milliseconds.
        sb_video.max = media.durationV.toInt()

        tv_video_time_end.text = media.duration
        tv_compress_vid_info.text = "${media.width}x${media.height}  ${media.size}"
    }

    private fun initAdapter() {
        adapter = CompressVideoAdapter(videos)
        // Tapping a row only changes the preview, not the compression order.
        adapter.setOnItemClickListener { _, _, position ->
            loadVideo(position)
        }
        recycler_compress_vid.apply {
            layoutManager = LinearLayoutManager(this@CompressVidActivity, RecyclerView.HORIZONTAL, false)
            adapter = this@CompressVidActivity.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * 是否正在拖拽进度条
     */
    private var seeking = false
    private val progressHandler = ProgressHandler()

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread where the views can be
     * touched.
     */
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        // Loop: the message updates the bar and posts this runnable, which sends the next message.
        private val tickRunnable = Runnable { scheduleTick() }
        override fun handleMessage(msg: Message) {
            if (video_view.isPlaying) {
                if (!seeking) sb_video.progress = video_view.currentPosition
                // Polls every 50 ms, about 20 updates a second.
                postDelayed(tickRunnable, 50)
            } else {
                // Once playback is paused or ended, no further tick is posted and the icon goes
                // back to play.
                iv_play.setImageResource(R.mipmap.ic_video_play)
            }
        }

        fun scheduleTick() {
            sendEmptyMessage(0)
        }
    }

    override fun onProgress(progress: Int) {
        // Progress of 0 is ignored, so the row keeps its previous state until real progress
        // arrives.
        if (progress > 0) {
            adapter.updateProgress(compressIndex, progress)
        }
    }

    override fun onSuccess(targetPath: String?) {
        MediaUtils.scanFile(this, targetPath)

        // 100 marks the row done; onFailure sends -100 for a failed row.
        adapter.updateProgress(compressIndex, 100)
        successCount++
        if (successCount + failCount == videos.size) {
            showFinishDialog()
        } else {
            compressIndex++
            if (compressIndex < videos.size) {
                compressVideo(videos[compressIndex].path)
            }
        }
    }

    override fun onFailure(message: String?, targetPath: String?) {
        // Deletes any partial output for the failed video.
        MediaUtils.deleteVideo(this, targetPath)

        adapter.updateProgress(compressIndex, -100)
        failCount++
        if (successCount + failCount == videos.size) {
            showFinishDialog()
        } else {
            compressIndex++
            if (compressIndex < videos.size) {
                compressVideo(videos[compressIndex].path)
            }
        }
    }

    override fun handleBackPressed() {
        // Asks for confirmation before leaving while a batch is running.
        if (isCompressing) {
            QMUIDialog.MessageDialogBuilder(this)
                    .apply {
                        setMessage("正在压缩视频，确定要退出吗？")
                        addAction("取消",CancelDialogListener)
                        addAction("确定",object : QMUIDialogAction.ActionListener {
                            override fun onClick(dialog: QMUIDialog, index: Int) {
                                dialog.dismiss()
                                finish()
                            }
                        })
                    }.show()
        } else {
            super.handleBackPressed()
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            // Stores the position in the seek bar so that onResume can restore it.
            sb_video.progress = video_view.currentPosition
            video_view.pause()
            iv_play.setImageResource(R.mipmap.ic_video_play)
        }
        super.onPause()
    }

    override fun onResume() {
        // Progress 0 means nothing has played yet, so it goes back to the 100 ms start point.
        if (sb_video.progress == 0) {
            video_view.seekTo(100)
        } else {
            video_view.seekTo(sb_video.progress)
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Calls dispose on the latest compressor; it is null if compression never started.
        compressor?.dispose()
        super.onDestroy()
    }

    private fun showFinishDialog() {
        // Cleared first, so back leaves directly from now on.
        isCompressing = false
        QMUIDialog.MessageDialogBuilder(this)
                .apply {
                    setMessage("压缩结束，${successCount}个压缩成功，${failCount}压缩失败!")
                    addAction("确定",DismissDialogListener)
                }.setCancelable(false).setCanceledOnTouchOutside(false).show()
    }

}
