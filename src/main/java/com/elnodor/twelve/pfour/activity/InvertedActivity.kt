/*
 * Reverses the chosen video's picture, its sound or both with an FFmpeg command run through
 * EpEditor, and shows the source in a looping preview. setupVideoPlayer wires up the VideoView and
 * the play button. ProgressHandler runs a 50 ms loop that reposts itself, updating the time label
 * and button icon while playback runs, and ends once it finds the player paused. That loop records
 * currentPosition, which onResume uses to seek back. onVideoReady reads the two checkboxes, pauses
 * the preview and builds the command.
 */
package com.elnodor.twelve.pfour.activity

import Jni.VideoUitls
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import VideoHandle.EpEditor
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.util.FileUtils
import com.elnodor.twelve.pfour.util.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 *  反转视频
 */
class InvertedActivity : BaseVideoActivity() {
    /**
     * Formatted total length, set once the player is prepared and shown after the slash in the
     * time label.
     */
    private var duration = "00:00"
    /**
     * Playback position in milliseconds from the latest tick; it keeps that value after a pause so
     * onResume can restore it.
     */
    private var currentPosition = 0

    private val progressHandler = ProgressHandler()
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        private val tickRunnable = Runnable { tick() }
        // Starts one pass of the loop; handleMessage reposts tickRunnable, so a call made while
        // playing begins a chain of ticks every 50 ms.
        fun tick() {
            sendEmptyMessage(0)
        }
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // This check is what ends the loop: when paused or stopped, no tick is reposted and
            // the button goes back to the play icon.
            if (findViewById<VideoView>(R.id.videoView).isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.playButton).setImageResource(R.mipmap.ic_video_pause)
                currentPosition = findViewById<VideoView>(R.id.videoView).currentPosition
                findViewById<TextView>(R.id.tvTime).text = MediaUtils.formatDuration(currentPosition.toLong()) + "/" + duration
                postDelayed(tickRunnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.playButton).setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupVideoPlayer() {
        // Local to this setup call, so only the first prepared callback reads the duration, fills
        // the label and starts playback; later prepares leave the player alone.
        var isPrepare = false
        findViewById<VideoView>(R.id.videoView).setVideoPath(videoPath)
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener {
            if (!isPrepare) {
                isPrepare = true
                duration = MediaUtils.formatDuration(it.duration.toLong())
                findViewById<TextView>(R.id.tvTime).text = "00:00/$duration"
                findViewById<VideoView>(R.id.videoView).start()
                progressHandler.tick()
            }
        }
        // Playback loops: on completion it seeks to the start and plays again. The progress loop
        // may have ended when playback stopped, so it is restarted, and any pending tick dropped.
        findViewById<VideoView>(R.id.videoView).setOnCompletionListener {
            findViewById<VideoView>(R.id.videoView).seekTo(0)
            findViewById<VideoView>(R.id.videoView).start()
            progressHandler.removeCallbacksAndMessages(null)
            progressHandler.tick()
        }
        findViewById<QMUIAlphaImageButton>(R.id.playButton).setOnClickListener {
            // Routing through this button keeps icon and loop in step: after a pause the next tick
            // shows the play icon and stops, and a start calls tick to begin a new loop.
            if (findViewById<VideoView>(R.id.videoView).isPlaying) {
                findViewById<VideoView>(R.id.videoView).pause()
            } else {
                findViewById<VideoView>(R.id.videoView).start()
                progressHandler.tick()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inverted
    }

    override fun afterViews() {
        super.afterViews()
        // Posted to the top bar, so onLayoutReady runs later on the UI thread rather than inside
        // afterViews.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            onLayoutReady()
        }
    }


    override fun onVideoReady() {
        // With neither box checked there is nothing to reverse, so processing is refused with a
        // toast.
        if (!this.findViewById<CheckBox>(R.id.cbInvertedAudio).isChecked
            && !this.findViewById<CheckBox>(R.id.cbInvertedVideo).isChecked
        ) {
            Toast.makeText(this, "至少有一个视频或音频倒放！", Toast.LENGTH_SHORT).show()
            return
        }
        // Pauses through the play button so the icon and progress loop follow the stop.
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<QMUIAlphaImageButton>(R.id.playButton).performClick()
        }
        showLoading("正在处理...")

        val outputPath = App.getContext().getSavePath()
        val newName = FileUtils.getDefaultTimeName()
        val format = outputExtension()

        // For example, save path /out, time name N and extension .mp4 give /out/video_N.mp4.
        val saveFile = "$outputPath/video_$newName$format"


        // Default for both boxes checked: FFmpeg's reverse filter flips the frame order and
        // areverse flips the audio.
        var command = "-i $videoPath -vf reverse -af areverse -preset superfast $saveFile"
        if (this@InvertedActivity.findViewById<CheckBox>(R.id.cbInvertedVideo).isChecked
            && !this@InvertedActivity.findViewById<CheckBox>(R.id.cbInvertedAudio).isChecked
        ) {
            // Video only: no audio filter is given, so the sound keeps its original direction.
            command = "-i $videoPath -vf reverse $saveFile"
        }
        if (!this@InvertedActivity.findViewById<CheckBox>(R.id.cbInvertedVideo).isChecked
            && this@InvertedActivity.findViewById<CheckBox>(R.id.cbInvertedAudio).isChecked
        ) {
            // Audio only: -map 0 keeps every input stream and -c:v copy passes the video through
            // without re-encoding, while areverse reverses the sound.
            command = "-i $videoPath -map 0 -c:v copy -af areverse $saveFile"
        }
        // The source's duration goes along with the command, and the callback is built for
        // saveFile, the path the command writes to.
        EpEditor.execCmd(command, VideoUitls.getDuration(videoPath), createProcessCallback(saveFile))
    }

    override fun init() {
        // The top bar, player and ads are set up only when checkVideoPath returns true.
        if(checkVideoPath()){
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("视频倒放")
                .setTextColor(Color.WHITE)
            findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
                .setOnClickListener { finish() }
            findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(
                R.mipmap.ic_complete,
                R.id.top_bar_right_image
            ).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener { processVideo() }
            }

            setupVideoPlayer()
            maybeShowAds(findViewById(R.id.adContainer),findViewById(R.id.bannerContainer))
        }

    }

    override fun onPause() {
        super.onPause()
        // Pausing through the button on leaving keeps the icon and loop consistent and leaves
        // currentPosition at the last ticked value.
        if (findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<QMUIAlphaImageButton>(R.id.playButton).performClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // A stopped player is moved back to the saved position but not restarted, so the user
        // resumes with the play button.
        if (!findViewById<VideoView>(R.id.videoView).isPlaying) {
            findViewById<VideoView>(R.id.videoView).seekTo(currentPosition)
        }
    }
}
