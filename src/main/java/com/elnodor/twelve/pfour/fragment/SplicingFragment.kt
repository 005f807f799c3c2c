/*
 * Shows the passed-in images side by side in one strip, each scaled to half the screen width, and
 * lets the user add a coloured frame around the strip or trim its sides. initViews starts a
 * background load that fills ll_splicing, then wires two panels that each swap with the bottom
 * bar: a frame panel, where a radio group and a colour list set the strip's padding and
 * background, and a cut panel with two draggable handles. leftBound and rightBound are shared
 * state. The cut button computes them once after layout, the touch listeners clamp the handles to
 * them, and cropSplicingImages turns the handle positions into fractions, crops every image by
 * them and resets both bounds to zero. getSplicingLayout hands the resulting strip to callers.
 */
package com.elnodor.twelve.pfour.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdFragment
import com.elnodor.twelve.pfour.adapter.FrameColorAdapter
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.util.BitmapLoader
import com.elnodor.twelve.pfour.util.DisplayUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * No view is kept in a field: each listener looks its views up by id at the moment it runs, so
 * every handler needs the fragment's view to exist.
 */
class SplicingFragment() : AdFragment() {

    // The list travels in the arguments, so a fragment that the framework recreates gets it back.
    constructor(mediaList: ArrayList<MediaModel>) : this() {
        arguments = Bundle().apply { putParcelableArrayList("MODEL_LIST", mediaList) }
    }

    /**
     * The list is read from the arguments on every access, including from the loading thread.
     * requireArguments throws when no arguments were set, and the !! throws when the key is
     * missing.
     */
    private val mediaList: ArrayList<MediaModel>
        get() = requireArguments().getParcelableArrayList("MODEL_LIST")!!

    /**
     * Lowest x the left handle may take. A value of 0 means the bounds are not computed yet, so
     * the cut button computes them. cropSplicingImages sets it back to 0.
     */
    private var leftBound = 0f
    /**
     * Highest x the right handle may take, in the same coordinates as leftBound.
     */
    private var rightBound = 0f
    /**
     * Assigned in setupFrameControls. The cut-panel listeners read it only when clicked, after
     * initViews has finished, even though setupCutHandles runs first.
     */
    private lateinit var frameColorAdapter: FrameColorAdapter

    override fun getLayoutId(): Int = R.layout.fragment_vertical

    override fun initViews() {
        loadSplicingImages()
        setupCutHandles()
        setupFrameControls()

        // Posted so the minimum height of half the screen is applied on a later UI pass, after the
        // current setup work.
        requireView().findViewById<RelativeLayout>(R.id.rl_splicing).post {
            requireView().findViewById<RelativeLayout>(
                R.id.rl_splicing
            ).minimumHeight = DisplayUtils.getScreenHeight(mActivity) / 2
        }
    }

    private fun loadSplicingImages() {
        // Clearing first keeps a repeated call from appending a second copy of every image.
        requireView().findViewById<LinearLayout>(R.id.ll_splicing).removeAllViews()
        showLoading("")
        // Decoding and scaling run on this new thread. Each image view is built here and handed to
        // ThreadUtils.runOnUiThread to be added to the strip.
        Thread {
            // Every image gets the same target width. For example, on a screen 1080 px wide,
            // maxWidth is 540.
            val maxWidth = DisplayUtils.getScreenWidth(mActivity).toFloat() / 2.0f
            mediaList.forEach { media ->
                val bitmap = BitmapLoader.loadBitmap(media.path)
                val imageView = ImageView(mActivity).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(maxWidth.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                    scaleType = ImageView.ScaleType.FIT_XY
                    // The scale fits the bitmap's width to maxWidth and keeps its aspect ratio.
                    // For example, 1080x1920 with maxWidth 540 gives a scale of 0.5 and a 540x960
                    // bitmap.
                    val scale = maxWidth / bitmap.width
                    val matrix = Matrix()
                    matrix.postScale(scale, scale)
                    val scaledBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                    setImageBitmap(scaledBitmap)
                }
                // The view is gone once the user has left the screen, and then nothing is added.
                com.blankj.utilcode.util.ThreadUtils.runOnUiThread {
                    view?.findViewById<LinearLayout>(R.id.ll_splicing)?.addView(imageView)
                }
            }
            // When called off the main thread, this is queued behind the addView posts above, so
            // loading hides only after every image was handed over.
            com.blankj.utilcode.util.ThreadUtils.runOnUiThread { hideLoading() }
        }.start()
    }

    /**
     * The list order is the order of adapter positions, so position 0 is white and position 1 is
     * black.
     */
    private fun createFrameColors(): ArrayList<Int> {
        return arrayListOf(
            Color.WHITE,
            Color.BLACK,
            Color.parseColor("#44D7B6"),
            Color.parseColor("#FA6400"),
            Color.parseColor("#F7B500"),
            Color.parseColor("#F71100"),
            Color.parseColor("#0091FF"),
            Color.parseColor("#6236FF"),
            Color.parseColor("#B620E0"),
            Color.parseColor("#2035E0"),
            Color.parseColor("#44FF00"),
            Color.parseColor("#3ECAF7"),
            Color.parseColor("#3EF7CB"),
            Color.parseColor("#FAC400"),
            Color.parseColor("#F0FA00"),
            Color.parseColor("#0089FA")
        )
    }

    private fun setupFrameControls() {
        val colors = createFrameColors()
        frameColorAdapter = FrameColorAdapter(colors).apply {
            // The selection is recorded even while no frame is chosen, so picking a frame width
            // later uses this colour through getSelectedColor.
            setOnItemClickListener { _, _, position ->
                selectColorAt(position)
                val isNoFrameSelected =
                    requireView().findViewById<RadioButton>(R.id.rb_frame1).isChecked
                // With the no-frame option checked the strip must stay transparent, so only the
                // selection changes.
                if (!isNoFrameSelected) {
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing)
                        .setBackgroundColor(getItem(position))
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_frame_color).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Change animations are turned off on the item animator, so a swatch that is rebound when
        // the selection moves redraws in place instead of cross-fading.
        requireView().findViewById<RecyclerView>(R.id.recycler_frame_color).adapter = frameColorAdapter
        (requireView().findViewById<RecyclerView>(R.id.recycler_frame_color)
            .itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_frame)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only an exit animation is played on the bottom bar; its visibility is left
                    // as it is.
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(
                        AnimationUtils.loadAnimation(
                            mActivity,
                            R.anim.down_out
                        )
                    )
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_frame).visibility =
                        View.VISIBLE
                    // Keep the scroll area above the frame panel while it is shown
                    val layoutParams =
                        requireView().findViewById<ScrollView>(R.id.sv_splicing).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomToTop = R.id.ll_splicing_frame
                    requireView().findViewById<ScrollView>(R.id.sv_splicing).layoutParams = layoutParams
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_frame).startAnimation(
                        AnimationUtils.loadAnimation(
                            mActivity,
                            R.anim.down_in
                        )
                    )
                }
            })

        requireView().findViewById<RadioGroup>(R.id.rg_frame)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // The radio choice becomes the frame thickness in pixels. The padding lets the
                    // strip's background show around the images as a border.
                    val padding = when (checkedId) {
                        // No frame: the padding and background are cleared and the listener
                        // returns before the shared code below.
                        R.id.rb_frame1 -> {
                            requireView().findViewById<LinearLayout>(R.id.ll_splicing).apply {
                                setPadding(0, 0, 0, 0)
                                setBackgroundColor(Color.TRANSPARENT)
                            }
                            return
                        }

                        // Any id other than the three frame buttons falls to else and leaves the
                        // strip unchanged.
                        R.id.rb_frame2 -> DisplayUtils.dp2px(
                            mActivity,
                            5.0f
                        )

                        R.id.rb_frame3 -> DisplayUtils.dp2px(
                            mActivity,
                            10.0f
                        )

                        else -> return
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).apply {
                        setPadding(padding, padding, padding, padding)
                        // The border colour is whatever the colour list has selected, so width and
                        // colour can be chosen in either order.
                        setBackgroundColor(frameColorAdapter.getSelectedColor())
                    }
                }
            })

        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_frame_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The panel stays visible until its exit animation ends, and then
                    // hideWithAnimation sets it to GONE.
                    hideWithAnimation(requireView().findViewById<LinearLayout>(R.id.ll_splicing_frame))
                    val layoutParams =
                        requireView().findViewById<ScrollView>(R.id.sv_splicing).layoutParams as ConstraintLayout.LayoutParams
                    // The scroll area is anchored back to the bottom bar, reversing the change
                    // made when the panel opened.
                    layoutParams.bottomToTop = R.id.ll_splicing_bottom
                    requireView().findViewById<ScrollView>(R.id.sv_splicing).layoutParams = layoutParams
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom)
                        .startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_in))
                }
            })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_frame_done)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Frame changes already apply live, so Done does exactly what Close does.
                    requireView().findViewById<QMUIAlphaImageButton>(
                        R.id.qib_frame_close
                    ).callOnClick()
                }
            })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCutHandles() {
        requireView().findViewById<ImageView>(R.id.iv_frame_cut_left)
            .setOnTouchListener(object : View.OnTouchListener {
                // Touch x where the finger went down, measured inside the handle itself.
                var downX = 0f
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    val touchX = event.x
                    if (event.action == MotionEvent.ACTION_DOWN)
                        downX = event.x
                    else if (event.action == MotionEvent.ACTION_MOVE) {
                        // event.x is relative to the handle, which moves with the finger. If the
                        // finger lands at 20 and moves 10 px right, event.x is 30, the handle
                        // shifts by 10, and the finger is back at 20, so downX never needs
                        // updating.
                        val moveDistance = touchX - downX
                        // The left handle stays between the left bound and the right handle
                        requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).apply {
                            // The tentative position is current x plus the move. The upper limit
                            // stops the left handle's right edge at the right handle's left edge.
                            if ((requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).x + moveDistance) < leftBound) {
                                x = leftBound
                            } else if ((requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).x + moveDistance) > (requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_right
                                ).x - requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).width)
                            ) {
                                x = (requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_right
                                ).x - requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).width)
                            } else {
                                x = (requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).x + moveDistance)
                            }
                        }
                    }
                    // Returning true for every event, DOWN included, keeps the MOVE events of the
                    // gesture coming to this listener.
                    return true
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_frame_cut_right)
            .setOnTouchListener(object : View.OnTouchListener {
                var downX = 0f
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    val touchX = event.x
                    if (event.action == MotionEvent.ACTION_DOWN)
                        downX = event.x
                    else if (event.action == MotionEvent.ACTION_MOVE) {
                        val moveDistance = touchX - downX
                        // The right handle stays between the left handle and the right bound
                        requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).apply {
                            // The lower limit is the left handle's right edge, using the left
                            // handle's width, so the two handles never overlap.
                            if ((requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).x + moveDistance) > rightBound) {
                                x = rightBound
                            } else if ((requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).x + moveDistance) < (requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).x + requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).width)
                            ) {
                                x = (requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).x + requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_left
                                ).width)
                            } else {
                                x = (requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_right
                                ).x + moveDistance)
                            }
                        }
                    }
                    return true
                }
            })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_frame_cut)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom)
                        .startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_out))

                    requireView().findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).startAnimation(
                        AnimationUtils.loadAnimation(
                            mActivity,
                            R.anim.down_in
                        )
                    )

                    // The frame padding and background are dropped while cutting so the handles
                    // line up with the image edges; closing the cut panel restores them.
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing)
                        .setPadding(0, 0, 0, 0)
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing)
                        .setBackgroundColor(Color.TRANSPARENT)
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).visibility = View.VISIBLE
                    // The bounds are computed only when unset, after first use or after a crop. A
                    // bound that computes to exactly 0 counts as unset and is recomputed on the
                    // next opening.
                    if (leftBound == 0f || rightBound == 0f) {
                        val padding = DisplayUtils.dp2px(mActivity, 6f)
                        // Posted so the handles, just made visible, have a measured width when the
                        // bounds are read.
                        requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).post {
                            // The 6 dp margin lets the handles reach a little past the strip. For
                            // example, with the strip at x 100 and 540 wide, a handle 40 wide and
                            // a margin of 18, leftBound is 82 and rightBound is 100 + 540 - 40 +
                            // 18 = 618.
                            leftBound = (requireView().findViewById<LinearLayout>(
                                R.id.ll_splicing
                            )
                                .x - padding)
                            rightBound =
                                (requireView().findViewById<LinearLayout>(
                                    R.id.ll_splicing
                                ).x + requireView().findViewById<LinearLayout>(
                                    R.id.ll_splicing
                                ).width - requireView().findViewById<ImageView>(
                                    R.id.iv_frame_cut_right
                                ).width + padding)
                            // Both handles start on their bounds, which cropSplicingImages treats
                            // as "nothing to cut".
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).x = leftBound
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).x = rightBound
                        }
                    }
                }
            })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_frame_cut_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The handles are only hidden and keep the x the user dragged them to, which
                    // cropSplicingImages reads after this close.
                    hideWithAnimation(requireView().findViewById(R.id.rl_splicing_frame_cut))
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom)
                        .startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_in))
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_right).visibility = View.GONE

                    // The frame cleared when the cut panel opened is rebuilt from the radio group,
                    // with the same widths and colour rule as the radio listener.
                    if (requireView().findViewById<RadioButton>(R.id.rb_frame1).isChecked) {
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing)
                            .setPadding(0, 0, 0, 0)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing)
                            .setBackgroundColor(Color.TRANSPARENT)
                    } else if (requireView().findViewById<RadioButton>(R.id.rb_frame2).isChecked) {
                        val padding = DisplayUtils.dp2px(mActivity, 5f)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).apply {
                            setPadding(padding, padding, padding, padding)
                            setBackgroundColor(frameColorAdapter.getSelectedColor())
                        }
                    } else if (requireView().findViewById<RadioButton>(R.id.rb_frame3).isChecked) {
                        val padding = DisplayUtils.dp2px(mActivity, 10f)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).apply {
                            setPadding(padding, padding, padding, padding)
                            setBackgroundColor(frameColorAdapter.getSelectedColor())
                        }
                    }
                }
            })
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_frame_cut_done)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<QMUIAlphaImageButton>(
                        R.id.qib_frame_cut_close
                    ).callOnClick()
                    // The cut-close click runs first, so the frame is already restored when the
                    // images are cropped.
                    cropSplicingImages()
                }
            })
    }

    private fun cropSplicingImages() {
        // Nothing to crop while both handles still sit on their bounds
        if (requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).x == leftBound && requireView().findViewById<ImageView>(
                R.id.iv_frame_cut_right
            ).x == rightBound
        ) return

        // The handle offsets become fractions of the handle travel range. For example, with bounds
        // 82 and 618 (range 536), a left handle at 136 gives cutLeft 54/536 ≈ 0.1007, and a right
        // handle at 564 gives cutRight ≈ 0.1007.
        val bitmapWidthRange = rightBound - leftBound
        val cutLeft =
            (requireView().findViewById<ImageView>(R.id.iv_frame_cut_left).x - leftBound) / bitmapWidthRange
        val cutRight = (rightBound - requireView().findViewById<ImageView>(
            R.id.iv_frame_cut_right
        ).x) / bitmapWidthRange
        try {
            // The same fractions are applied to every child, whatever its current pixel width.
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.ll_splicing).childCount) {
                val imageView =
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).getChildAt(i) as ImageView
                val drawable = imageView.drawable as BitmapDrawable
                val bitmap = drawable.bitmap
                // Continuing the example with a 540 px bitmap: left is 54.4 truncated to 54, and
                // width is 540 − 54 − 54.4 = 431.6 truncated to 431.
                val left = (bitmap.width * cutLeft).toInt()
                val width = (bitmap.width - left - bitmap.width * cutRight).toInt()
                imageView.setImageBitmap(
                    Bitmap.createBitmap(
                        bitmap,
                        left,
                        0,
                        width,
                        bitmap.height
                    )
                )
                // The view takes the cropped width, so FIT_XY does not stretch the result.
                imageView.layoutParams = imageView.layoutParams.apply { this.width = width }
            }
        } catch (e: java.lang.Exception) {
            // A failure on any image, such as a child that is not a bitmap-backed ImageView or a
            // crop width that is not positive, stops the loop. Later images stay uncropped, and
            // the bounds below are still reset.
            e.printStackTrace()
        }
        // Zero bounds make the next opening of the cut panel measure the now narrower strip again.
        leftBound = 0f
        rightBound = 0f
    }

    /**
     * Plays the down_out exit animation and hides the view only when it ends, so it stays visible
     * while it slides out.
     */
    private fun hideWithAnimation(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.down_out)
            .apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) = Unit

                    override fun onAnimationEnd(animation: Animation?) {
                        view.apply {
                            visibility = View.GONE
                            // Clearing the finished animation keeps it from affecting the next
                            // animation started on this view.
                            clearAnimation()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation?) = Unit
                })
            })
    }

    /**
     * Returns the strip container as it currently stands, with its frame padding, background and
     * cropped images, so callers outside the fragment can use it.
     */
    fun getSplicingLayout(): View {
        return requireView().findViewById<LinearLayout>(R.id.ll_splicing)
    }
}
