/*
 * Previews a video in a GL view with a live filter, lets the user pick the filter from a
 * horizontal list, and renders the video with that filter into a new MP4 file. init waits for the
 * GL view's surface, and initPlayer then prepares the MediaPlayer on it. Once prepared, initPlayer
 * sizes the view and stores the video resolution in the shared ComposerSettings. Filter taps write
 * into those same settings as well as the preview, so the composer started in onVideoReady encodes
 * what was shown. A main-looper handler polls the player to keep the play button and time label
 * current.
 */
package com.elnodor.twelve.pfour.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.marvhong.videoeffect.GlVideoView
import com.marvhong.videoeffect.ComposerSettings
import com.marvhong.videoeffect.OnSurfaceReadyListener
import com.marvhong.videoeffect.Resolution
import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.FilterFactory
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.adapter.FilterAdapter
import com.elnodor.twelve.pfour.entity.FilterModel
import com.elnodor.twelve.pfour.util.FileUtils
import com.elnodor.twelve.pfour.util.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FilterActivity : BaseVideoActivity() {
    /**
     * Formatted total length used as the suffix of the time label; it stays "00:00" until the
     * player reports it is prepared.
     */
    private var duration = "00:00"
    private val mediaPlayer = MediaPlayer()
    private lateinit var adapter: FilterAdapter
    private var processor: Mp4Composer? = null
    /**
     * Last position seen by the handler while playing; onResume seeks back to it.
     */
    private var playPosition = 0

    private val playbackHandler = PlaybackHandler()

    /**
     * Filled in step by step: srcPath in init, resolution when the player is prepared, filter on
     * each tap, destPath in onVideoReady. The composer reads them all together.
     */
    private val videoEffect = ComposerSettings()

    // Refreshes the play button and the progress text every 50 ms while playing
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        // sendTick sends message 0, and handleMessage re-posts this runnable only while the player
        // is playing, so the refresh loop stops itself on the first tick after a pause.
        private val tickRunnable = Runnable { sendTick() }

        fun sendTick() {
            sendEmptyMessage(0)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (mediaPlayer.isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_video_pause)
                playPosition = mediaPlayer.currentPosition
                findViewById<TextView>(R.id.tv_time).text =
                    MediaUtils.formatDuration(playPosition.toLong()) + "/" + this@FilterActivity.duration
                // At 50 ms the label updates about twenty times per second, and playPosition is
                // never more than about one tick old.
                this.postDelayed(tickRunnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.btn_play).setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    private fun initFilterList() {
        adapter = FilterAdapter(FilterModel.getVideoModel()).also {
            it.setOnItemClickListener { adapter, view, position ->
                if (it.selectPosition(position)) {
                    videoEffect.filter = FilterFactory.getFilter(it.getItem(position).type)
                    findViewById<GlVideoView>(R.id.video_view).setFilter(videoEffect.filter)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Change animations are turned off below, so an item rebound on selection redraws without
        // a cross-fade.
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = adapter

        (findViewById<RecyclerView>(R.id.recycler_filter).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
    }

    @SuppressLint("SetTextI18n")
    private fun initPlayer(surface: SurfaceTexture) {
        try {
            // A bad or missing path throws here and ends in the catch block, which closes the
            // screen.
            mediaPlayer.setDataSource(videoPath)
            val videoSurface = Surface(surface)
            mediaPlayer.setSurface(videoSurface)
            videoSurface.release()
            // Makes the listener body run at most once for this player.
            var prepared = false
            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener { player ->
                if (!prepared) {
                    prepared = true
                    duration = MediaUtils.formatDuration(player.duration.toLong())
                    findViewById<TextView>(R.id.tv_time).text = "00:00/$duration"
                    mediaPlayer.start()
                    playbackHandler.sendTick()
                    // The output keeps the source's pixel size, taken from the decoded video
                    // rather than from the view.
                    videoEffect.resolution = Resolution(player.videoWidth, player.videoHeight)
                    // Fit the view to the video's aspect ratio
                    val glVideoView = findViewById<GlVideoView>(R.id.video_view)
                    val layoutParams: ViewGroup.LayoutParams = glVideoView.layoutParams
                    val videoWidth: Int = player.videoWidth
                    val videoHeight: Int = player.videoHeight
                    val ratio = videoWidth.toFloat() / videoHeight
                    // Letterbox fit. A 1920x1080 video (ratio about 1.78) in a 1080x1920 view
                    // (ratio 0.5625) is wider, so the width stays 1080 and the height becomes
                    // 1080/1.78 = 607. A taller video keeps the view height and scales the width
                    // instead.
                    if (ratio > glVideoView.width.toFloat() / glVideoView.height) {
                        layoutParams.width = glVideoView.width
                        layoutParams.height =
                            (glVideoView.width / ratio).toInt()
                    } else {
                        layoutParams.width =
                            (ratio * glVideoView.height).toInt()
                        layoutParams.height = glVideoView.height
                    }
                    glVideoView.layoutParams = layoutParams
                }
            }
            mediaPlayer.isLooping = true
            // Returns at once; the start of playback, the duration text and the view sizing all
            // happen later in the prepared listener.
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // A video the player cannot open closes the screen, as checkVideoPath does for a
            // missing one.
            Toast.makeText(this, "视频有误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Attached only when setup succeeded. The button toggles playback, and starting again
        // calls sendTick to restart the refresh loop.
        findViewById<QMUIAlphaImageButton>(R.id.btn_play).setOnClickListener {
            if (mediaPlayer.isPlaying) mediaPlayer.pause()
            else {
                mediaPlayer.start(); playbackHandler.sendTick()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_filter
    }

    override fun afterViews() {
        super.afterViews()
        // Posting defers onLayoutReady until the top bar has been laid out.
        findViewById<QMUITopBarLayout>(R.id.top_bar).post {
            onLayoutReady()
        }
    }

    override fun onVideoReady() {
        // Pausing through the button's own toggle keeps the icon and the refresh loop consistent
        // with the player state.
        if (mediaPlayer.isPlaying) {
            findViewById<QMUIAlphaImageButton>(R.id.btn_play).performClick()
        }
        showLoading("正在处理...")
        // The time-based name gives each save its own file instead of overwriting an earlier one.
        videoEffect.destPath = App.getContext().getSavePath() + "/video_" + (FileUtils.getDefaultTimeName()) + ".mp4"

        Mp4Composer(videoEffect).let {
            it.listener(object : Mp4Composer.Listener {
                override fun onProgress(progress: Double) {
                    println("doFilter---onProgress: $progress")
                }

                override fun onCompleted() {
                    println("doFilter---onCompleted")
                    // runOnUiThread lets the composer call the listener from any thread while
                    // views, toasts and finish run on the main thread.
                    runOnUiThread {
                        hideLoading()
                        // Scanning the file makes the new video visible to gallery apps.
                        MediaUtils.scanFile(mContext, videoEffect.destPath)
                        Toast.makeText(this@FilterActivity, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    }

                }

                override fun onFailed(e: Exception) {
                    println("doFilter---onFailed()")
                    runOnUiThread {
                        hideLoading()
                        // Removes whatever partial output was written before the failure.
                        FileUtils.deleteFile(videoEffect.destPath)
                        showTip(findViewById(R.id.top_bar), "视频保存失败！")
                    }
                }
            })
            it.start()
            // Kept so that onDestroy can cancel it.
            processor = it
        }

    }

    override fun init() {
        // Nothing is set up when checkVideoPath fails.
        if (checkVideoPath()) {
            findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("视频滤镜")
                .setTextColor(Color.WHITE)
            findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton()
                .setOnClickListener { finish() }
            findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(
                R.mipmap.ic_complete,
                R.id.top_bar_right_image
            ).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener {
                    // Position 0 counts as no filter, so there is nothing to save and processing
                    // is skipped.
                    if (adapter.selectedPosition == 0) {
                        showTip(this@FilterActivity.findViewById(R.id.top_bar), "未选择滤镜，无需保存")
                    } else processVideo()
                }
            }

            videoEffect.srcPath = videoPath

            // The player is set up only from this callback, so it always has a surface to render
            // into.
            findViewById<GlVideoView>(R.id.video_view).setOnSurfaceReadyListener(object :
                OnSurfaceReadyListener {
                override fun onSurfaceReady(surface: SurfaceTexture) {
                    initPlayer(surface)
                }
            })
            initFilterList()
            maybeShowAds(findViewById(R.id.banner_container1), findViewById(R.id.banner_container2))
        }
    }

    override fun onDestroy() {
        // Any encoding still running is cancelled before the player is released.
        processor?.cancel()
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The position recorded by the last tick stays in playPosition for onResume.
        if (mediaPlayer.isPlaying) {
            findViewById<QMUIAlphaImageButton>(R.id.btn_play).performClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Only seeks and does not restart playback; the user resumes with the play button.
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.seekTo(playPosition)
        }
    }
}
