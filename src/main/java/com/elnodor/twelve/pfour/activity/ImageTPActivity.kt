/*
 * Shows the intent's images one at a time, lets the user step through them, pick a new set and lay
 * picture or text stickers over the current one, then starts TPActivity with the list and the
 * chosen auto-play option. init reads the list, wires the arrows and tabs and calls setupPanels,
 * which builds both grids and registers the picker. Each loaded image resizes the image and
 * sticker layers to the editor frame and rebuilds the watermark and text panels. Pending stickers
 * block moving, picking and casting until showApplyDialog discards them or merges them into a
 * saved PNG.
 */
package com.elnodor.twelve.pfour.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.ToastUtils
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.adapter.ColorPickerAdapter
import com.elnodor.twelve.pfour.adapter.WatermarkAdapter
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.entity.PickerMediaParameter
import com.elnodor.twelve.pfour.entity.PickerMediaResult
import com.elnodor.twelve.pfour.util.BigDecimalUtil
import com.elnodor.twelve.pfour.util.ColorUtils
import com.elnodor.twelve.pfour.util.ImageUtils
import com.elnodor.twelve.pfour.view.PickerMediaContract
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.zero.magicshow.stickers.StickerUtils

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper

import kotlinx.android.synthetic.main.activity_image_tp.*

/**
 * 文件名: ImageTPActivity
 * 描述: 图片投屏页面
 */
class ImageTPActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_image_tp

    /***图片下标***/
    private var imagePosition: Int = 0

    /***自动播放下标***/
    private var autoPlayIndex: Int = 0

    /***接收图片集合***/
    private var modelList: ArrayList<MediaModel> =
        java.util.ArrayList()

    /***图片选择发射器***/
    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    /***文字输入监听，setupTextPanel 每次替换***/
    private var textWatcher: TextWatcher? = null

    override fun init() {
        topBarLayout.apply {
            setTitle("图片投屏")
            addLeftBackImageButton().setOnClickListener { finish() }
            // With stickers still pending this opens the apply dialog instead, and TPActivity
            // starts only on a later press once the sticker view is empty; AUTO_PLAY carries the
            // position in the auto-play grid, not a number of seconds.
            addRightTextButton("投屏", R.id.top_bar_right_image).setOnClickListener {
                if (!sticker_view.isEmpty()) {
                    //未保存
                    showApplyDialog()
                } else {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this@ImageTPActivity, TPActivity::class.java, arrayOf(
                            "MODEL_LIST" to modelList, "TYPE" to 1, "AUTO_PLAY" to autoPlayIndex
                        )
                    )
                }
            }
        }
        // A missing extra becomes an empty list, which the check below turns into a toast and
        // finish.
        modelList = intent.getParcelableArrayListExtra<MediaModel>("MODEL_LIST") ?: java.util.ArrayList<MediaModel>()
        if (modelList.size == 0) {
            ToastUtils.showShort("请选择图片")
            finish()
            // Returning here keeps loadImage from reading index 0 of an empty list after finish
            // has been requested.
            return
        }
        // A single image needs no navigation, so both arrows are hidden; the picker callback
        // applies the same rule to a new list.
        iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        loadImage()
        iv_up.setOnClickListener {
            // If the dialog is cancelled the stickers are discarded but the image does not change;
            // the user presses the arrow again to move.
            if (!sticker_view.isEmpty()) {
                //未保存
                showApplyDialog()
            } else {
                // At index 0 only a toast is shown, so imagePosition never goes below zero.
                if (imagePosition == 0) {
                    ToastUtils.showShort("没有上一张了")
                    return@setOnClickListener
                }
                imagePosition--
                loadImage()
            }
        }
        iv_next.setOnClickListener {
            if (!sticker_view.isEmpty()) {
                //未保存
                showApplyDialog()
            } else {
                // The mirror of the check above: at the last index nothing moves, so imagePosition
                // stays within 0 to size - 1.
                if (imagePosition == modelList.size - 1) {
                    ToastUtils.showShort("没有下一张了")
                    return@setOnClickListener
                }
                imagePosition++
                loadImage()
            }
        }
        //默认第一个选中
        tv_auto_play.isSelected = true
        tv_auto_play.setOnClickListener {
            // Pressing the tab that is already selected changes nothing; each tab click shows its
            // own grid and hides the other.
            if (tv_auto_play.isSelected) return@setOnClickListener
            tv_auto_play.isSelected = true
            tv_edit.isSelected = false
            recycler_view_auto_play.visibility = View.VISIBLE
            recycler_view_edit.visibility = View.GONE
        }
        tv_edit.setOnClickListener {
            if (tv_edit.isSelected) return@setOnClickListener
            tv_auto_play.isSelected = false
            tv_edit.isSelected = true
            recycler_view_auto_play.visibility = View.GONE
            recycler_view_edit.visibility = View.VISIBLE
        }
        setupPanels()
        maybeShowAds(ad_view, ad_container)
    }

    // Called once from init: builds the auto-play options and the edit tools, then registers the
    // picker launcher.
    private fun setupPanels() {
        val autoPlays: java.util.ArrayList<String> =
            java.util.ArrayList()
        // The option's position is what autoPlayIndex stores: picking 8S stores 3, and the first
        // option, position 0, matches the field's default.
        autoPlays.add("关闭")
        autoPlays.add("3S")
        autoPlays.add("5S")
        autoPlays.add("8S")
        autoPlays.add("10S")
        autoPlays.add("15S")
        val autoPlayAdapter =
            AutoPlayAdapter(autoPlays, R.layout.item_image_tp, autoPlays)
        autoPlayAdapter.setOnItemClickListener { _, _, position ->
            if (autoPlayAdapter.selectPosition(position)) {
                // autoPlayIndex changes only when selectPosition() accepts the position.
                autoPlayIndex = position
            }
        }
        recycler_view_auto_play.adapter = autoPlayAdapter
        // Three columns lay the six options out in two rows.
        recycler_view_auto_play.layoutManager = GridLayoutManager(mContext, 3)
        val icons: java.util.ArrayList<Int> = java.util.ArrayList()
        icons.add(R.mipmap.ic_image_icon_add)
        icons.add(R.mipmap.ic_image_icon_stickers)
        icons.add(R.mipmap.ic_image_icon_text)
        val editAdapter = EditToolAdapter(icons, R.layout.item_image_edit, icons)
        // Positions follow the order of icons: 0 picks new images, 1 opens the watermark panel, 2
        // opens the text panel.
        editAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    if (!sticker_view.isEmpty()) {
                        //未保存
                        showApplyDialog()
                    } else {
                        // The picker receives the current list and a limit of 20; request code 1
                        // is what the callback checks before taking the result. The safe call does
                        // nothing while the launcher is still null.
                        pickerLauncher?.launch(
                            PickerMediaParameter().picture().max(20)
                                .pickerData(modelList).requestCode(1)
                        )
                    }
                }
                1 -> animateInFromBottom(rl_watermark)
                2 -> {
                    // Any open keyboard is hidden before the text panel slides up.
                    QMUIKeyboardHelper.hideKeyboard(et_text)
                    animateInFromBottom(rl_text)
                }
            }
        }
        recycler_view_edit.adapter = editAdapter
        recycler_view_edit.layoutManager = GridLayoutManager(mContext, 3)
        // The tool listener above reads this field only when clicked, so assigning it after the
        // listener is set is enough.
        pickerLauncher = registerForActivityResult(PickerMediaContract(),
            object : ActivityResultCallback<PickerMediaResult> {
                override fun onActivityResult(t: PickerMediaResult) {
                    // A cancelled pick or a different request code leaves the list and the
                    // position untouched.
                    if (t.isPicker() && t.getRequestCode() == 1) {
                        modelList = t.getResultData()
                        // The position resets because the new list may be shorter than the old
                        // one, and the arrows follow the new list's size.
                        imagePosition = 0
                        iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                        iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                        loadImage()
                    }
                }

            })
    }

    private fun setupTextPanel() {
        iv_btn_text_close.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            animateOutToBottom(rl_text)
        }
        iv_btn_text_done.setOnClickListener {
            val currentText = et_text.text.toString()
            // Empty text adds no sticker: the input's hint is shown as a tip and the panel stays
            // open.
            if (currentText.isEmpty()) {
                showTip(topBarLayout, et_text.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(et_text)
                animateOutToBottom(rl_text)
                // The sticker takes its color, typeface and alpha from the tv_text preview, which
                // the color grid, the text watcher and the alpha slider keep up to date.
                StickerUtils.addTextSticker(
                    sticker_view,
                    currentText,
                    tv_text.currentTextColor,
                    tv_text.typeface,
                    tv_text.alpha
                )
            }
        }
        val textColorAdapter = ColorPickerAdapter()
        textColorAdapter.setOnItemClickListener { adapter, view, position ->
            if (textColorAdapter.selectPosition(position)) {
                // The preview color changes only when selectPosition() accepts the position.
                tv_text.setTextColor(textColorAdapter.getItem(position))
            }
        }
        recycler_text.layoutManager = GridLayoutManager(mContext, 10)
        recycler_text.adapter = textColorAdapter
        (recycler_text.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Each loaded image sets the panel up again, so the previous watcher is removed first.
        textWatcher?.let { et_text.removeTextChangedListener(it) }
        // Mirrors every edit of et_text into the tv_text preview.
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_text.text = et_text.text
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        et_text.addTextChangedListener(textWatcher)
        seek_text_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The progress is divided by 255 through BigDecimalUtil with 1 as the last
                // argument; the result drives both the label and the preview's alpha, which the
                // done button copies into the sticker.
                val alpha =
                    BigDecimalUtil.divide(progress, 255, 1).toFloat()
                tv_alpha.text = "透明度:$alpha"
                tv_text.alpha = alpha
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    // Rebuilt on every loaded image, like the text panel. Close and done both only hide the panel,
    // because each watermark is added as a sticker the moment it is tapped.
    private fun setupWatermarkPanel() {
        iv_btn_watermark_close.setOnClickListener {
            animateOutToBottom(rl_watermark)
        }
        iv_btn_watermark_done.setOnClickListener {
            animateOutToBottom(rl_watermark)
        }
        val watermarkAdapter = WatermarkAdapter()
        // The clicked position indexes ColorUtils.getWatermarks(), so that list has to be in the
        // same order as the adapter's items.
        watermarkAdapter.setOnItemClickListener { adapter, view, position ->
            StickerUtils.addPictureSticker(sticker_view, ColorUtils.getWatermarks()[position])
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = watermarkAdapter
    }

    // Loads the item at imagePosition as a bitmap through Glide into a custom target. Only a
    // successful load shows the image, hides the loading indicator and rebuilds the panels;
    // clearing the target does nothing.
    private fun loadImage() {
        com.bumptech.glide.Glide.with(this).asBitmap().load(modelList[imagePosition].path)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    hideLoading()
                    iv_image.setImageBitmap(resource)
                    // Posted so the size is computed after fl_picture_editor has been laid out and
                    // has a real width and height.
                    fl_picture_editor.post {
                        adjustImageSize(resource.width, resource.height)
                    }
                    setupWatermarkPanel()
                    setupTextPanel()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * 按图片比例调整图片与贴纸区域的尺寸
     */
    private fun adjustImageSize(imageWidth: Int, imageHeight: Int) {
        val layoutParams = iv_image.layoutParams
        val ratio = imageWidth.toFloat() / imageHeight
        // Fits the image inside the frame and keeps its ratio. With a 1080x1440 frame (ratio
        // 0.75), a 2000x1000 image (ratio 2.0) is the wider one, so it gets 1080x540; a 1000x2000
        // image (ratio 0.5) gets a height of 1440 and a width of 720.
        if (ratio > fl_picture_editor.width.toFloat() / fl_picture_editor.height) {
            layoutParams.width = fl_picture_editor.width
            layoutParams.height = (layoutParams.width / ratio).toInt()
        } else {
            layoutParams.height = fl_picture_editor.height
            layoutParams.width = (layoutParams.height * ratio).toInt()
        }
        iv_image.layoutParams = layoutParams

        // The sticker layer copies the image's size, so stickers are placed only over the picture.
        val newLayoutParams = sticker_view.layoutParams
        newLayoutParams.width = layoutParams.width
        newLayoutParams.height = layoutParams.height
        sticker_view.layoutParams = newLayoutParams
    }

    /**
     * 询问是否应用当前编辑
     */
    private fun showApplyDialog() {
        // Both actions dismiss the dialog, and neither carries out the navigation, pick or cast
        // that opened it.
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("是否应用当前修改？")
            .addAction(
                "取消",
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    // Cancel discards every pending sticker, which unblocks the arrows, the picker
                    // and the cast button.
                    sticker_view.removeAllStickers()
                })
            .addAction(
                "确定",
                QMUIDialogAction.ActionListener { dialog, index ->
                    showLoading("正在保存")
                    dialog.dismiss()
                    // The sticker view is locked while the merged image is built and is unlocked
                    // again on both the failure path and the success path.
                    sticker_view.setLocked(true)
                    // The bitmap of iv_image is merged with the result of sticker_view.createBitmap() into a
                    // single bitmap.
                    val bitmap =
                        ImageUtils.overlayBitmap(
                            ImageUtils.captureView(iv_image),
                            sticker_view.createBitmap()
                        )
                    val sticker =
                        ImageUtils.savePng(mContext, bitmap)
                    // A failed save keeps the stickers and the item's old path, so it can be tried
                    // again.
                    if (sticker == null) {
                        sticker_view.setLocked(false)
                        hideLoading()
                        ToastUtils.showShort("图片保存失败！")
                        return@ActionListener
                    }
                    // The saved file's path replaces the item's path, so a later load of this
                    // position and the list sent to TPActivity both use the edited image.
                    modelList[imagePosition].path = sticker
                    // The merged bitmap is shown directly instead of calling loadImage, so the
                    // panels are not rebuilt here.
                    iv_image.setImageBitmap(bitmap)
                    sticker_view.setLocked(false)
                    sticker_view.removeAllStickers()
                    hideLoading()
                })
            .show()
    }

    // Both slide helpers move the view over 200 ms, up into place here and down out of sight in
    // animateOutToBottom.
    private fun animateInFromBottom(v: View) {
        QMUIViewHelper.slideIn(v, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun animateOutToBottom(v: View) {
        QMUIViewHelper.slideOut(v, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }
}
