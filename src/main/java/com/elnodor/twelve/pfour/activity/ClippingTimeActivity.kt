/*
 * Lets the user pick a start and end for a video on a range slider and cut that span into a new
 * file. init sets up the top bar, the player and the slider. Once the player is prepared, the
 * slider spans the video's length in milliseconds. Every slider change stores the chosen ends, in
 * seconds, in startTime and endTime. PlaybackHandler polls the player every 50 ms while it plays,
 * keeping the play icon, the time label and currentPosition in step, and onVideoReady pauses
 * playback and hands the stored span to EpEditor for the cut.
 */
package com.elnodor.twelve.pfour.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.util.FileUtils
import com.elnodor.twelve.pfour.util.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import VideoHandle.EpVideo
import VideoHandle.EpEditor

class ClippingTimeActivity : BaseVideoActivity() {
    /**
     * Chosen span in seconds, taken from the slider's millisecond values; both stay 0 until
     * onRangeChanged first runs.
     */
    private var startTime = 0f
    private var endTime = 0f

    /**
     * Last playback position in milliseconds recorded by the polling loop; onResume seeks back to
     * it.
     */
    private var currentPosition = 0
    /**
     * Formatted full length shown after the slash in the time label; holds the zero text until the
     * player is prepared.
     */
    private var durationText = "00:00"

    private val playbackHandler = PlaybackHandler()

    /**
     * Views found by id, created on first use by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Drives the polling loop on the main thread: each message refreshes the UI and, while the
     * video plays, schedules the next tick 50 ms later; once playback has stopped, the loop ends
     * and the icon shows play.
     */
    inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        fun tick() {
            sendEmptyMessage(0)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Pausing needs no explicit stop: the next message sees isPlaying false, lets the loop
            // lapse and swaps the icon, so the icon can lag a pause by up to 50 ms.
            if ((findCachedView(R.id.video_view) as VideoView).isPlaying) {
                (findCachedView(R.id.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.ic_video_pause)
                currentPosition = (findCachedView(R.id.video_view) as VideoView).currentPosition
                (findCachedView(R.id.tv_time) as TextView).text = "${MediaUtils.formatDuration(currentPosition.toLong())}/${durationText}"
                postDelayed(tickRunnable, 50)
            } else {
                (findCachedView(R.id.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.ic_video_play)
            }
        }

        private val tickRunnable = object : Runnable {
            override fun run() {
                tick()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_clipping_time
    }

    override fun afterViews() {
        super.afterViews()

        (findCachedView(R.id.top_bar) as QMUITopBarLayout).post(object : Runnable {
            override fun run() {
                onLayoutReady()
            }
        })
    }

    override fun onVideoReady() {
        // Pausing through the play button rather than the player directly leaves the polling loop
        // to switch the icon back to play.
        if ((findCachedView(R.id.video_view) as VideoView).isPlaying) {
            (findCachedView(R.id.ib_play) as QMUIAlphaImageButton).performClick()
        }
        showLoading("正在裁剪...")
        // 裁剪存储路径
        val cropOutputPath = App.getContext().getSavePath() + "/video_" + FileUtils.getDefaultTimeName() + outputExtension()
        // 裁剪参数
        val cropParams = EpVideo(videoPath)
        // clip takes a start and a length, both in seconds: a slider span of 5000 to 20000 ms
        // gives startTime 5 and endTime 20, so clip(5, 15).
        cropParams.clip(startTime, endTime - startTime)
        // 开始裁剪
        EpEditor.exec(cropParams, EpEditor.OutputOption(cropOutputPath), createProcessCallback(cropOutputPath))
    }

    /**
     * Returns the view with this id, looking it up once and caching it; a null result is stored
     * too but is looked up again on the next call, since a null entry reads the same as a missing
     * one.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var cachedView = viewCache!!.get(viewId)
        if (cachedView == null) {
            cachedView = findViewById(viewId)
            viewCache!!.put(viewId, cachedView)
        }
        return cachedView
    }

    override fun init() {
        // Nothing is set up when checkVideoPath returns false.
        if (checkVideoPath()) {
            (findCachedView(R.id.top_bar) as QMUITopBarLayout).setTitle("视频时长裁剪").setTextColor(Color.WHITE)
            (findCachedView(R.id.top_bar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
            val rightButton = (findCachedView(R.id.top_bar) as QMUITopBarLayout).addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image)
            rightButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
            rightButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Both zero means the slider has not reported a span yet, or both thumbs sit
                    // at 0, so there is nothing to cut.
                    if (startTime == 0f && endTime == 0f) {
                        showTip(findCachedView(R.id.top_bar), "裁剪错误！")
                        return
                    }
                    // Any non-zero start is a real trim.
                    if (startTime != 0f) {
                        processVideo()
                        return
                    }
                    // With the start at 0, a trim exists only if the end falls short of the full
                    // length, compared in seconds: for a 60,000 ms video the full length is 60, so
                    // an end of 45 leads to processVideo while 60 shows the no-change tip.
                    if (endTime != (findCachedView(R.id.video_view) as VideoView).duration / 1000f) {
                        processVideo()
                        return
                    }
                    showTip(findCachedView(R.id.top_bar), "没有裁剪，无需保存！")
                }
            })

            initVideoPlayer()
            initRangeSeekBar()

            maybeShowAds(findCachedView(R.id.ad_container) as FrameLayout?, findCachedView(R.id.ad_container_secondary) as FrameLayout?)
        }
    }

    private fun initRangeSeekBar() {
        (findCachedView(R.id.sb_range_time) as RangeSeekBar).setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                (findCachedView(R.id.sb_range_time) as RangeSeekBar).leftSeekBar.setIndicatorText(MediaUtils.formatDuration(leftValue.toLong()))
                (findCachedView(R.id.sb_range_time) as RangeSeekBar).rightSeekBar.setIndicatorText(MediaUtils.formatDuration(rightValue.toLong()))
                // Slider values are milliseconds; the stored span is in seconds, the unit
                // EpVideo.clip receives in onVideoReady.
                startTime = leftValue / 1000f
                endTime = rightValue / 1000f
                (findCachedView(R.id.tv_clipping_time) as TextView).text = MediaUtils.appendDuration("预估裁剪后时长：", rightValue.toLong(), leftValue.toLong())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initVideoPlayer() {
        // Local flag captured by the listener so that the slider and label setup and the first
        // start happen once, even if onPrepared fires again.
        var prepared = false
        (findCachedView(R.id.video_view) as VideoView).setVideoPath(videoPath)
        (findCachedView(R.id.video_view) as VideoView).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                if (!prepared) {
                    prepared = true
                    // From here the slider spans the video in milliseconds with both thumbs at the
                    // ends, so the initial selection is the whole video.
                    durationText = MediaUtils.formatDuration(mp.duration.toLong())
                    (findCachedView(R.id.tv_time) as TextView).text = "00:00/${durationText}"
                    (findCachedView(R.id.tv_clipping_time) as TextView).text = "预估裁剪后时长：${durationText}"

                    (findCachedView(R.id.sb_range_time) as RangeSeekBar).setRange(0f, mp.duration.toFloat(), 1000f)
                    (findCachedView(R.id.sb_range_time) as RangeSeekBar).setProgress(0f, mp.duration.toFloat())

                    (findCachedView(R.id.video_view) as VideoView).start()
                    // Starts the polling loop that tracks the now-playing video.
                    playbackHandler.tick()
                }
            }
        })
        (findCachedView(R.id.video_view) as VideoView).setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            // Playback loops from the start instead of stopping at the end. The polling loop may
            // have ended when playback stopped, so it is restarted, and any pending tick dropped.
            override fun onCompletion(mp: MediaPlayer?) {
                (findCachedView(R.id.video_view) as VideoView).seekTo(0)
                (findCachedView(R.id.video_view) as VideoView).start()
                playbackHandler.removeCallbacksAndMessages(null)
                playbackHandler.tick()
            }
        })
        (findCachedView(R.id.ib_play) as QMUIAlphaImageButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only starting needs a tick; pausing lets the running loop stop itself on its
                // next message.
                if ((findCachedView(R.id.video_view) as VideoView).isPlaying) {
                    (findCachedView(R.id.video_view) as VideoView).pause()
                } else {
                    (findCachedView(R.id.video_view) as VideoView).start()
                    playbackHandler.tick()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Pauses through the button so that the polling loop and the icon follow, leaving
        // currentPosition at the last polled place.
        if ((findCachedView(R.id.video_view) as VideoView).isPlaying) {
            (findCachedView(R.id.ib_play) as QMUIAlphaImageButton).performClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Shows the frame at the last polled position, which can be up to 50 ms behind where
        // playback stopped.
        if (!(findCachedView(R.id.video_view) as VideoView).isPlaying) {
            (findCachedView(R.id.video_view) as VideoView).seekTo(currentPosition)
        }
    }
}
