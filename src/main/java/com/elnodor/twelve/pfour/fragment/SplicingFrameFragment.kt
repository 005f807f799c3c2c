/*
 * Shows the chosen media as one horizontal row of images, each scaled to the same height, and lets
 * the user add a colored frame or crop the row at the top and bottom. initViews loads the bitmaps
 * on a worker thread and wires two editing panels. Opening either panel slides the bottom bar out,
 * and closing the panel slides the bar back in. The frame panel sets the row's padding and
 * background from a radio group and a color list. The cut panel shows two draggable handles
 * bounded by topLimit and bottomLimit. Confirming a cut turns the handle positions into fractions,
 * crops every image's bitmap by them, and then resets both limits to zero so they are measured
 * again.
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
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.adapter.FrameColorAdapter
import com.elnodor.twelve.pfour.ads.AdFragment
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.util.BitmapLoader
import com.elnodor.twelve.pfour.util.DisplayUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

/**
 * The no-argument constructor lets the framework recreate the fragment; it works only when the
 * arguments already hold the list.
 */
class SplicingFrameFragment(): AdFragment() {

    // The list travels in the arguments, so a fragment that the framework recreates gets it back.
    constructor(mediaList: ArrayList<MediaModel>) : this() {
        arguments = Bundle().apply { putParcelableArrayList("MODEL_LIST", mediaList) }
    }

    /**
     * Read from the arguments on every access. requireArguments throws if no arguments were set,
     * and !! throws if the bundle has no list under this key, as happens when the no-argument
     * constructor is used on its own.
     */
    private val mediaList: ArrayList<MediaModel>
        get() = requireArguments().getParcelableArrayList("MODEL_LIST")!!

    // Highest position of the top cut handle and lowest position of the bottom cut handle
    private var topLimit:Float = 0f
    /**
     * Both stay 0f until the cut panel first measures the layout, and applyCutCrop sets them back
     * to 0f, so zero is read as not yet measured.
     */
    private var bottomLimit:Float = 0f
    /**
     * Created in initFrameColorPicker; the radio group and cut-close handlers read its selected
     * color when they run.
     */
    private lateinit var frameColorAdapter:FrameColorAdapter

    /**
     * Builds a new list of sixteen swatch colors on each call, with white and black first; a list
     * position is the same adapter position that the click handler receives.
     */
    private fun getFrameColors(): ArrayList<Int>{
        val result = arrayListOf<Int>()
        result.add(Color.WHITE)
        result.add(Color.BLACK)
        result.add(Color.parseColor("#44D7B6"))
        result.add(Color.parseColor("#FA6400"))
        result.add(Color.parseColor("#F7B500"))
        result.add(Color.parseColor("#F71100"))
        result.add(Color.parseColor("#0091FF"))
        result.add(Color.parseColor("#6236FF"))
        result.add(Color.parseColor("#B620E0"))
        result.add(Color.parseColor("#2035E0"))
        result.add(Color.parseColor("#44FF00"))
        result.add(Color.parseColor("#3ECAF7"))
        result.add(Color.parseColor("#3EF7CB"))
        result.add(Color.parseColor("#FAC400"))
        result.add(Color.parseColor("#F0FA00"))
        result.add(Color.parseColor("#0089FA"))
        return result
    }

    /**
     * Wires the frame panel: the color list, the open, close and confirm buttons, and the radio
     * group that picks the frame width (none, 5dp or 10dp).
     */
    private fun initFrameColorPicker(){
        frameColorAdapter = FrameColorAdapter(getFrameColors()).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The color is applied at once only when a frame is shown. With the first
                    // option the row stays transparent, and the selection is picked up later when
                    // a wider frame is chosen.
                    frameColorAdapter.selectColorAt(position)
                    if(!requireView().findViewById<RadioButton>(R.id.rb_frame1).isChecked){
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getItem(position))
                    }
                }
            })
        }
        // Horizontal and not reversed, so the swatches run left to right in list order.
        requireView().findViewById<RecyclerView>(R.id.recycler_frame_color).layoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.recycler_frame_color).adapter = frameColorAdapter
        (requireView().findViewById<RecyclerView>(R.id.recycler_frame_color).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Slides the bottom bar out and the frame panel in, and anchors the scroll
                    // view above the frame panel so the panel does not cover the row.
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.down_out))
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_frame).visibility = View.VISIBLE
                    (requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.ll_splicing_frame
                    // Assigning the same params back makes the view request a new layout, which is
                    // what applies the changed bottomToTop constraint.
                    requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams =requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_frame).startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.down_in))
                }
            }
        )
        // Padding on ll_splicing exposes its background color around the images, and that border
        // is what shows as the frame; the first option removes both the padding and the color.
        requireView().findViewById<RadioGroup>(R.id.rg_frame).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_frame1 ->{
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(0, 0, 0, 0)
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
                }
                R.id.rb_frame2 ->{
                    val padding = DisplayUtils.dp2px(requireActivity(),5f)
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(padding, padding, padding, padding)
                    // Uses the adapter's current selection, so switching the frame width keeps the
                    // last color picked.
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                }
                R.id.rb_frame3 ->{
                    val padding = DisplayUtils.dp2px(requireActivity(),10f)
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(padding, padding, padding, padding)
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                }
            }
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_close).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Reverses the open step: hides the frame panel after its slide-out,
                    // re-anchors the scroll view above the bottom bar, and slides the bar back in.
                    animateAndHide(requireView().findViewById<LinearLayout>(R.id.ll_splicing_frame))
                    (requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.ll_splicing_bottom
                    requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams =requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.down_in))
                }
            }
        )

        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_confirm).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Frame changes are applied as soon as they are picked, so confirming only
                    // needs to close the panel.
                    requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_close).callOnClick()
                }
            }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCutControls(){
        // Captured by the listener below, so the touch-down offset is kept between the events of
        // one gesture.
        var downY = 0f
        requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).setOnTouchListener(
            @SuppressLint("ClickableViewAccessibility")
            object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    // event.y is in the handle's own coordinates. Because the handle follows the
                    // finger, each move's deltaY is the distance since the last update, not since
                    // touch-down.
                    val currentY = event.y
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        downY = event.y
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        val deltaY = currentY - downY
                        // Clamps the top handle between topLimit and one handle height above the
                        // bottom handle. For example, topLimit 100, a bottom handle at 600 and a
                        // 40px handle allow y from 100 to 560.
                        if (requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y + deltaY < topLimit) {
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y = topLimit
                        } else if (requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y + deltaY > requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y - requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).height) {
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y =
                                requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y - requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).height
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y = requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y + deltaY
                        }
                    }
                    // Consuming every event keeps the rest of the gesture coming to this listener.
                    return true
                }

            }
        )

        var bottomDownY = 0f
        requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).setOnTouchListener(
            @SuppressLint("ClickableViewAccessibility")
            object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    val currentY = event.y
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        bottomDownY = event.y
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        val deltaY = currentY - bottomDownY
                        // Mirror of the top handle: y never exceeds bottomLimit and never goes
                        // below the top handle's y plus the top handle's height.
                        if (requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y + deltaY > bottomLimit) {
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y = bottomLimit
                        } else if (requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y + deltaY < requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y + requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).height) {
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y =
                                requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y + requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).height
                        } else {
                                requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y = requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y + deltaY
                        }
                    }
                    return true
                }

            }
        )
        // Unlike the frame button, this leaves the scroll view anchored where it was.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_cut).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.down_out))
                    requireView().findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.down_in))
                    // The frame is removed so the handles are measured against the bare images;
                    // cut close puts the chosen frame back.
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(0, 0, 0, 0)
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).visibility = View.VISIBLE
                    // Limits are measured only when they are unset, which means on the first open
                    // or after a crop. Reopening after a cancel keeps the handles where they were
                    // left.
                    if(topLimit == 0f || bottomLimit == 0f){
                        val padding = DisplayUtils.dp2px(requireActivity(),6f)
                        // Limits depend on the laid-out splicing layout, so compute them after layout
                        requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).post {
                            // The 6dp offset lets the handles sit just outside the row. For
                            // example, a row at y=200 that is 400px tall, a 30px bottom handle and
                            // an 18px offset give topLimit 182 and bottomLimit 588, and both
                            // handles start there.
                            topLimit = requireView().findViewById<LinearLayout>(R.id.ll_splicing).y - padding
                            bottomLimit = requireView().findViewById<LinearLayout>(R.id.ll_splicing).y + requireView().findViewById<LinearLayout>(
                                R.id.ll_splicing).height - requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).height + padding
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y = topLimit
                            requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y = bottomLimit
                        }
                    }
                }
            }
        )
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_cut_close).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Runs the same close steps as the frame panel, then hides the handles. It
                    // restores the padding and color for whichever frame option is checked, using
                    // the same values as the radio listener.
                    animateAndHide(requireView().findViewById(R.id.rl_splicing_frame_cut))
                    (requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.ll_splicing_bottom
                    requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams =requireView().findViewById<HorizontalScrollView>(R.id.hsv_splicing).layoutParams
                    requireView().findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.down_in))

                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).visibility = View.GONE
                    if(requireView().findViewById<RadioButton>(R.id.rb_frame1).isChecked){
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(0, 0, 0, 0)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
                    }else if(requireView().findViewById<RadioButton>(R.id.rb_frame2).isChecked){
                        val padding = DisplayUtils.dp2px(requireActivity(),5f)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(padding, padding, padding, padding)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                    }else if(requireView().findViewById<RadioButton>(R.id.rb_frame3).isChecked){
                        val padding = DisplayUtils.dp2px(requireActivity(),10f)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setPadding(padding, padding, padding, padding)
                        requireView().findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                    }
                }
            }
        )
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_cut_confirm).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Closing first restores the frame. The handles are only made GONE, so their y
                    // values stay readable for applyCutCrop.
                    requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_frame_cut_close).callOnClick()
                    applyCutCrop()
                }
            }
        )
    }

    /**
     * Fills ll_splicing with one ImageView per media item, in list order, while a loading
     * indicator is shown.
     */
    private fun loadSplicingImages(){
        requireView().findViewById<LinearLayout>(R.id.ll_splicing).removeAllViews()
        showLoading("")
        // Taken here, because the thread may still run after the fragment has left its activity.
        val activity = requireActivity()
        Thread {
            // Every image gets a height of one third of the screen width.
            val singleHeight = DisplayUtils.getScreenWidth(activity) / 3f
            mediaList.forEach {
                // Each bitmap is loaded and scaled on this worker thread, one item at a time.
                val bitmap = BitmapLoader.loadBitmap(it.path)
                val imageView = ImageView(activity).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, singleHeight.toInt())
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                // Scales the bitmap so its height equals singleHeight and its width keeps the
                // aspect ratio. For example, a 1080px-wide screen gives 360, and a 1200x1600
                // bitmap becomes 270x360.
                val scale = singleHeight / bitmap.height
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val scaledBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.width, bitmap.height,matrix,true)
                imageView.setImageBitmap(scaledBitmap)
                // The view is gone once the user has left the screen, and then nothing is added.
                ThreadUtils.runOnUiThread{
                    view?.findViewById<LinearLayout>(R.id.ll_splicing)?.addView(imageView)
                }
            }
            // Posted after all the add calls, so on the main thread it runs once every image has
            // been added.
            ThreadUtils.runOnUiThread{
                hideLoading()
            }
        }.start()

    }
    /**
     * Plays the slide-out on v and, through HideAnimationListener, sets v to GONE when the
     * animation ends.
     */
    private fun animateAndHide(v: View) {
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.down_out)
        animation.setAnimationListener(HideAnimationListener(v))
        v.startAnimation(animation)
    }

    /**
     * Crops every image in the row by the handle positions, so each image loses the same share of
     * its height.
     */
    private fun applyCutCrop(){
        // Handles that are still at their limits mean nothing is cut. This return also keeps the
        // limits, so the next open does not measure them again.
        if(requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y == topLimit && requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y == bottomLimit) return
        val splicingHeight:Float = bottomLimit - topLimit
        // Fractions of the height cut away at the top and at the bottom
        val topClipRate = (requireView().findViewById<ImageView>(R.id.iv_frame_cut_top).y - topLimit) / splicingHeight
        // For example, limits of 100 and 500 give a span of 400. A top handle at 180 gives a top
        // rate of 0.2, and a bottom handle at 460 gives a bottom rate of 0.1.
        val bottomClipRate = (bottomLimit - requireView().findViewById<ImageView>(R.id.iv_frame_cut_bottom).y) / splicingHeight
        try {
            val count = requireView().findViewById<LinearLayout>(R.id.ll_splicing).childCount
            for(index in 0 until count){
                val iv = requireView().findViewById<LinearLayout>(R.id.ll_splicing).getChildAt(index) as ImageView
                val bitmap = (iv.drawable as BitmapDrawable).bitmap
                // With a 360px-tall bitmap and those rates, startY is 72 and height is 360 − 72 −
                // 36 = 252. Cropped bitmaps are stored back, so a later cut crops the already
                // cropped image.
                val startY = (bitmap.height * topClipRate).toInt()
                val height = (bitmap.height - startY - bitmap.height * bottomClipRate).toInt()
                val result = Bitmap.createBitmap(bitmap, 0, startY, bitmap.width, height)
                iv.setImageBitmap(result)
                // The view takes the cropped height, so FIT_XY does not stretch the result.
                iv.layoutParams = iv.layoutParams.apply { this.height = height }
            }
        }catch (e:Exception){
            // Any failure, such as a child that is not an ImageView holding a BitmapDrawable, or a
            // crop that comes out zero pixels tall, stops the loop there. Earlier images stay
            // cropped and later ones are untouched.
            e.printStackTrace()
        }
        // Zero marks the limits as unmeasured, so the next cut open measures the now shorter row.
        topLimit = 0f
        bottomLimit = 0f
    }

    /**
     * Gives outside code the framed row itself, with its padding and background included.
     */
    fun getSplicingLayout(): View = requireView().findViewById<LinearLayout>(R.id.ll_splicing)


    override fun getLayoutId(): Int {
        return R.layout.fragment_horizontal
    }

    /**
     * Loading starts first. The handlers wired after it act on the row only when tapped, and a cut
     * opened before loading ends measures whatever is laid out at that moment.
     */
    override fun initViews() {
        loadSplicingImages()
        initCutControls()
        initFrameColorPicker()
        requireView().findViewById<RelativeLayout>(R.id.rl_splicing).post(object : Runnable{
            override fun run() {
                // Deferred with post; keeps the container at least as wide as the real screen
                // width, even when the row of images is narrower.
                requireView().findViewById<RelativeLayout>(R.id.rl_splicing).minimumWidth = DisplayUtils.getScreenRealWidth(requireActivity())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
