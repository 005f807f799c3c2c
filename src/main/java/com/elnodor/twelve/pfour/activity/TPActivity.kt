/*
 * Casts local media to a remote renderer through the app-wide castManager, as images (optionally a
 * timed carousel), video or audio, chosen by the integer "TYPE" intent extra. init reads the
 * extras and hands off to one of three cast methods. Each cast method builds a MediaInfo keyed by
 * the Base64 of the media path, passes it to setMediaInfo and then calls startCast. The flags
 * projecting, playing and muted are set from cast callbacks and button taps, and are read by the
 * play/pause and mute buttons and by the back handler. For a carousel, each completed cast
 * advances position and posts nextImage; the stop path and onDestroy remove that pending post.
 */
package com.elnodor.twelve.pfour.activity

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.entity.MediaModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.toupin.lib.screening.callback.ControlCallback
import com.toupin.lib.screening.model.MediaInfo
import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.model.PositionInfo

/**
 * Overrides getLayoutId, init, handleBackPressed and onDestroy from AdActivity and uses its
 * mContext, showLoading, hideLoading and maybeShowAds.
 */
class TPActivity : AdActivity() {
    /**
     * Images for the carousel, filled only when TYPE is 1; for video and audio it stays empty.
     */
    private var modelList = ArrayList<MediaModel>()
    /**
     * The single item for video or audio; castVideo and castAudio read it with !!, so they may
     * only run after init has set it.
     */
    private var currentMedia: MediaModel? = null
    /**
     * Raw AUTO_PLAY extra; computeAutoInterval turns it into intervalMillis.
     */
    private var autoPlayMode = 0
    private var intervalMillis: Long = 0 // 轮播播放间隔，0 表示不轮播（仅第1张）
    /**
     * Index in modelList of the image the next castImages call sends; it wraps back to 0 after the
     * last image.
     */
    private var position = 0
    /**
     * 1 for images, 2 for video, 3 for audio, and any other value casts nothing; it is also sent
     * as the MediaInfo media type.
     */
    private var castType = 0
    /**
     * Becomes true once a startCast completes; until then the play/pause button does nothing, and
     * back leaves without asking.
     */
    private var projecting = false
    /**
     * Local copy of the play state, flipped on tap before the pause or resume command is sent, so
     * it follows the icon and not the renderer's reply.
     */
    private var playing = false
    /**
     * Starts from IS_MUTE for video only; audio starts unmuted. Each tap on the mute button
     * toggles it.
     */
    private var muted = false

    /** The next carousel step, posted on the top bar; removed when the cast stops or the screen is destroyed. */
    private val nextImage = Runnable { castImages() }

    override fun getLayoutId(): Int = R.layout.activity_tp

    /**
     * Sets up the screen, then dispatches on TYPE; if the needed extras are missing it returns
     * before showLoading, so the screen stays open with nothing cast.
     */
    override fun init() {
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }

        // Ads are placed before any cast starts, whatever the type.
        maybeShowAds(findViewById<FrameLayout>(R.id.adTop), findViewById<FrameLayout>(R.id.adBottom))

        castType = intent.getIntExtra("TYPE", 0)
        when (castType) {
            1 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("投图片")
                // 轮播：图集投放
                modelList = intent.getParcelableArrayListExtra("MODEL_LIST") ?: arrayListOf()
                // An empty list ends setup here, with no loading indicator and no cast.
                if (modelList.size == 0) return
                autoPlayMode = intent.getIntExtra("AUTO_PLAY", 0)
                showLoading("正在准备投屏")
                // Must run before castImages, because the first onComplete reads intervalMillis to
                // decide whether to schedule the next image.
                computeAutoInterval()
                castImages()
            }
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("投视频")
                // A missing MODEL extra ends init, which keeps the !! in castVideo from failing.
                currentMedia = intent.getParcelableExtra<MediaModel>("MODEL") ?: return
                muted = intent.getBooleanExtra("IS_MUTE", false)
                showLoading("正在准备投屏")
                castVideo()
            }
            3 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("投音频")
                currentMedia = intent.getParcelableExtra<MediaModel>("MODEL") ?: return
                showLoading("正在准备投屏")
                castAudio()
            }
        }
    }

    /**
     * Maps the AUTO_PLAY mode to a delay in milliseconds, for example mode 2 gives 5000 ms. Mode 0
     * or any unlisted value gives 0, which turns the carousel off, so only the image at position 0
     * is cast.
     */
    private fun computeAutoInterval() {
        intervalMillis = when (autoPlayMode) {
            1 -> 3_000L
            2 -> 5_000L
            3 -> 8_000L
            4 -> 10_000L
            5 -> 15_000L
            else -> 0L
        }
    }


    /**
     * Casts modelList[position] and shows the same image locally in ivCover. An exception thrown
     * while building or starting the cast only shows a toast and hides the loading view; the
     * screen stays open, unlike onError, which also closes it.
     */
    private fun castImages() {
        try {
            val m = modelList[position]
            val path = m.path
            Glide.with(mContext).load(path).into(findViewById<ImageView>(R.id.ivCover))
            val image = MediaInfo()
            if (!TextUtils.isEmpty(path)) {
                // The media id is the UTF-8 path in Base64 with NO_WRAP, so it has no line breaks;
                // for a path "a" it is "YQ==". An empty path leaves the id and URL unset, but the
                // name and type are still set and the cast still starts.
                val base64 = Base64.encodeToString(path.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                image.setMediaId(base64)
                image.setMediaUrl(path)
            }
            image.setMediaName(modelList[position].name)
            image.setMediaType(castType)
            App.getContext().castManager.setMediaInfo(image)
            App.getContext().castManager.startCast(object : ControlCallback {
                override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }

                override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {
                    // A failed cast shows a toast and closes the screen.
                    ToastUtils.showShort("投屏错误，请重试")
                    finish()
                    hideLoading()
                }

                override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {
                    hideLoading()
                    projecting = true
                    // Only a carousel of images with a positive interval schedules another step;
                    // otherwise the cast rests on the current image.
                    if (castType == 1 && intervalMillis > 0) {
                        // 轮播：延时后自动切下一张
                        position = if (position == modelList.size - 1) 0 else position + 1
                        // nextImage calls castImages again, whose own onComplete posts the step
                        // after that, so each delay starts only after the previous cast completes
                        // and the real gap is the interval plus the cast time.
                        findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed(nextImage, intervalMillis)
                    }
                }
            })
        } catch (e: Exception) {
            ToastUtils.showShort("投屏错误，请重试")
            hideLoading()
        }
    }

    /**
     * Casts currentMedia as a video and shows its frame in ivCover through Glide. The control
     * listeners are attached right after startCast returns, before its callback, and the
     * play/pause button ignores taps until projecting is true.
     */
    private fun castVideo() {
        try {
            findViewById<ConstraintLayout>(R.id.clVideoController).visibility = View.VISIBLE
            val m = currentMedia!!
            val path = m.path
            Glide.with(mContext).load(path).into(findViewById<ImageView>(R.id.ivCover))
            val video = MediaInfo()
            if (!TextUtils.isEmpty(path)) {
                val base64 = Base64.encodeToString(path.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                video.setMediaId(base64)
                video.setMediaUrl(path)
            }
            // The name is read again from currentMedia, which is the same object as m.
            video.setMediaName(currentMedia!!.name)
            video.setMediaType(castType)
            App.getContext().castManager.setMediaInfo(video)
            App.getContext().castManager.startCast(object : ControlCallback {
                override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }

                override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {
                    ToastUtils.showShort("投屏错误，请重试")
                    finish()
                    hideLoading()
                }

                override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {
                    hideLoading()
                    projecting = true
                    playing = true
                    // The IS_MUTE choice is sent only after the cast completes, because the
                    // renderer has no media before that; results of this command are ignored.
                    if (muted) {
                        ToastUtils.showShort("已静音播放")
                        App.getContext().castManager.setMute(muted, object : ControlCallback {
                            override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                            override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                            override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                        })
                    }
                    // 3 秒后查询一次播放位置并打印
                    findViewById<ImageView>(R.id.ivPlayPause).postDelayed({
                        App.getContext().castManager.getPositionInfo(object : ControlCallback {
                            override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                                // Only a first extra that is a PositionInfo is logged; other
                                // replies are dropped.
                                if (extra.isNotEmpty() && extra[0] is PositionInfo) {
                                    LogUtils.i(extra[0] as PositionInfo)
                                }
                            }

                            override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                            override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                        })
                    }, 3000)
                }
            })
            // Toggles between pause and resume and swaps the icon at once; the callbacks are
            // empty, so a failed command leaves the icon and the flag in the new state.
            findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener {
                if (!projecting) return@setOnClickListener
                if (playing) {
                    playing = false
                    findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.mipmap.ic_play)
                    App.getContext().castManager.pause(object : ControlCallback {
                        override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                        override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                        override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                    })
                } else {
                    playing = true
                    findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.mipmap.ic_pause)
                    App.getContext().castManager.resume(object : ControlCallback {
                        override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                        override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                        override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                    })
                }
            }
            // Unlike play/pause, this has no projecting check, so a tap before the cast completes
            // still sends setMute.
            findViewById<ImageView>(R.id.ivMute).setOnClickListener {
                muted = !muted
                if (muted) {
                    ToastUtils.showShort("已静音")
                } else {
                    ToastUtils.showShort("取消静音")
                }
                App.getContext().castManager.setMute(muted, object : ControlCallback {
                    override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                    override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                    override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                })
            }
        } catch (e: Exception) {
            ToastUtils.showShort("投屏错误，请重试")
            hideLoading()
        }
    }

    /**
     * Casts currentMedia as audio, using the same steps as castVideo but with a fixed icon, no
     * mute on start and no position query.
     */
    private fun castAudio() {
        try {
            findViewById<ConstraintLayout>(R.id.clVideoController).visibility = View.VISIBLE
            val m = currentMedia!!
            val path = m.path
            // Audio has no frame to load, so a bundled icon takes the place of the preview.
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.mipmap.ic_audio_icon_5)
            val audio = MediaInfo()
            if (!TextUtils.isEmpty(path)) {
                val base64 = Base64.encodeToString(path.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                audio.setMediaId(base64)
                audio.setMediaUrl(path)
            }
            audio.setMediaName(currentMedia!!.name)
            audio.setMediaType(castType)
            App.getContext().castManager.setMediaInfo(audio)
            App.getContext().castManager.startCast(object : ControlCallback {
                override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }

                override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {
                    ToastUtils.showShort("投屏错误，请重试")
                    finish()
                    hideLoading()
                }

                override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {
                    hideLoading()
                    projecting = true
                    // Playing starts as true, so the first tap on the button pauses.
                    playing = true
                }
            })
            // Same play/pause toggle as for video, gated on projecting.
            findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener {
                if (!projecting) return@setOnClickListener
                if (playing) {
                    playing = false
                    findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.mipmap.ic_play)
                    App.getContext().castManager.pause(object : ControlCallback {
                        override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                        override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                        override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                    })
                } else {
                    playing = true
                    findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.mipmap.ic_pause)
                    App.getContext().castManager.resume(object : ControlCallback {
                        override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                        override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                        override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                    })
                }
            }
            // Same mute toggle as for video; muted starts false here because init reads IS_MUTE
            // only for video.
            findViewById<ImageView>(R.id.ivMute).setOnClickListener {
                muted = !muted
                if (muted) {
                    ToastUtils.showShort("已静音")
                } else {
                    ToastUtils.showShort("取消静音")
                }
                App.getContext().castManager.setMute(muted, object : ControlCallback {
                    override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                    override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {}
                    override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {}
                })
            }
        } catch (e: Exception) {
            ToastUtils.showShort("投屏错误，请重试")
            hideLoading()
        }
    }

    /**
     * While a cast is running, back asks for confirmation first. Confirming sends stopCast, and
     * only its onComplete stops the carousel and closes the screens; if stopCast fails, a toast is
     * shown and the screen stays. With no cast running, the two screens are closed and the base
     * class handles back.
     */
    override fun handleBackPressed() {
        if (projecting) {
            val builder = QMUIDialog.MessageDialogBuilder(this)
            builder.setMessage("是否退出投屏？")
            builder.addAction("取消") { dialog, _ -> dialog.dismiss() }
            builder.addAction("确定") { dialog, _ ->
                dialog.dismiss()
                App.getContext().castManager.stopCast(object : ControlCallback {
                    override fun onReceived(service: ActionInvocation<out Service<*, *>>?, vararg extra: Any?) {}
                    override fun onError(service: ActionInvocation<out Service<*, *>>?, pErrorCode: Int, errorMsg: String?) {
                        ToastUtils.showShort("投屏错误，请重试")
                    }
                    override fun onComplete(service: ActionInvocation<out Service<*, *>>?) {
                        // The carousel ends with the cast. ImageTPActivity and VideoTPActivity are
                        // closed together with this screen.
                        findViewById<QMUITopBarLayout>(R.id.topBar).removeCallbacks(nextImage)
                        // finishActivity closes any open ImageTPActivity and VideoTPActivity, so
                        // back from here skips over them.
                        ActivityUtils.finishActivity(ImageTPActivity::class.java)
                        ActivityUtils.finishActivity(VideoTPActivity::class.java)
                        finish()
                    }
                })
            }
            builder.show()
        } else {
            ActivityUtils.finishActivity(ImageTPActivity::class.java)
            ActivityUtils.finishActivity(VideoTPActivity::class.java)
            super.handleBackPressed()
        }
    }

    override fun onDestroy() {
        // Drops a pending carousel step so castImages does not run on a destroyed screen.
        findViewById<QMUITopBarLayout>(R.id.topBar).removeCallbacks(nextImage)
        super.onDestroy()
    }
}
