/*
 * A drawing screen: a background bitmap is shown in a zoomable image view, and the user paints
 * over it with a paint view whose brush or eraser width comes from a seek bar and whose color
 * comes from a horizontal color list. The top-bar button captures the drawing container to a PNG
 * on a background thread, then opens TPActivity with that single file. The unsaved flag is set by
 * picking an image, changing width or switching tools. It is cleared only after a successful save,
 * and back presses read it to decide whether to ask before leaving.
 */
package com.elnodor.twelve.pfour.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.adapter.FrameColorAdapter
import com.elnodor.twelve.pfour.ads.AdActivity
import com.elnodor.twelve.pfour.entity.MediaModel
import com.elnodor.twelve.pfour.entity.PickerMediaParameter
import com.elnodor.twelve.pfour.util.ColorUtils
import com.elnodor.twelve.pfour.util.ImageUtils
import com.elnodor.twelve.pfour.view.PickerMediaContract
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xinlan.imageeditlibrary.editimage.view.PaintView
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import org.jetbrains.anko.startActivity

class DrawActivity : AdActivity() {

    /**
     * True once the user has changed something since the last successful save; handleBackPressed
     * reads it to show the discard confirmation.
     */
    private var unsaved = false
    /**
     * An empty path makes loadImage fall back to the bundled R.mipmap.kb drawable; otherwise it
     * holds the path of the picked background image.
     */
    private var imagePath = ""

    /**
     * Stays null until init registers it, so the picture-icon click uses a safe call.
     */
    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun getLayoutId() = R.layout.activity_draw

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("画图")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar)
                .addRightImageButton(R.mipmap.ic_tp, R.id.top_bar_right_image).setOnClickListener {
                    // Saving only proceeds when the app reports a connection; otherwise the user
                    // is told to connect and startConnect is called instead of saving.
                    if (!App.getContext().isConnected) {
                        ToastUtils.showShort("请先连接设备")
                        startConnect()
                        return@setOnClickListener
                    }
                    saveImage()
                }

        // The picker is launched with max(1), so only the first result entry is read; a cancelled
        // pick leaves the current image and flag untouched.
        pickerLauncher = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                imagePath = it.resultData[0].path
                loadImage()
                unsaved = true
            }
        }
        // On first start imagePath is still empty, so this shows the default drawable.
        loadImage()
        setupPaintControls()
        //选择背景图
        findViewById<ImageView>(R.id.ic_picture).setOnClickListener {
            pickerLauncher?.launch(PickerMediaParameter().picture().max(1).requestCode(1))
        }

        maybeShowAds(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    private fun setupPaintControls() {
        //笔刷大小控制
        findViewById<SeekBar>(R.id.seek_bar_graffiti).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Width is applied only when the drag ends, and it goes to whichever tool is active.
            // Progress is offset by 10, so progress 0 gives width 10 and progress 15 gives width
            // 25.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val paintView = findViewById<PaintView>(R.id.paint_panel)
                if (paintView.isEraser()) paintView.eraserWidth = (findViewById<SeekBar>(R.id.seek_bar_graffiti).progress + 10).toFloat() else paintView.paintWidth = (findViewById<SeekBar>(R.id.seek_bar_graffiti).progress + 10).toFloat()
                unsaved = true
            }

        })
        //笔刷颜色选择
        findViewById<PaintView>(R.id.paint_panel).setColor(ColorUtils.getColor()[0])
        // The paint color starts as the first entry of the same list that feeds the adapter, so
        // the initial color matches the list's first item.
        val adapter = FrameColorAdapter(ColorUtils.getColor())
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                adapter.selectColorAt(position)
                findViewById<PaintView>(R.id.paint_panel).setColor(adapter.getItem(position))
            }
        })
        findViewById<RecyclerView>(R.id.rv_color).layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_color).adapter = adapter
        // Change animations are turned off so re-binding the newly selected color item does not
        // cross-fade; the cast assumes the default animator type.
        val itemAnimator = findViewById<RecyclerView>(R.id.rv_color).itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The brush tool starts marked as selected, so its click handler does nothing until the
        // eraser has been chosen.
        findViewById<ImageView>(R.id.ic_1).isSelected = true
        //画笔
        findViewById<ImageView>(R.id.ic_1).setOnClickListener {
            // Tapping the already-selected tool is a no-op. Switching back sets the seek bar by
            // undoing the +10 offset, for example paint width 25 gives progress 15.
            if (!findViewById<ImageView>(R.id.ic_1).isSelected) {
                findViewById<ImageView>(R.id.ic_1).isSelected = true
                findViewById<ImageView>(R.id.ic_1).setImageResource(R.mipmap.ic_draw_icon_1)
                findViewById<ImageView>(R.id.ic_2).isSelected = false
                findViewById<ImageView>(R.id.ic_2).setImageResource(R.mipmap.ic_draw_icon_2_d)
                val paintView = findViewById<PaintView>(R.id.paint_panel)
                paintView.setEraser(false)
                findViewById<SeekBar>(R.id.seek_bar_graffiti).progress = paintView.paintWidth.toInt() - 10
                unsaved = true
            }
        }
        //橡皮
        findViewById<ImageView>(R.id.ic_2).setOnClickListener {
            // Mirrors the brush handler: it swaps the icons and selection state, puts the paint
            // view in eraser mode and shows the eraser width on the seek bar.
            if (!findViewById<ImageView>(R.id.ic_2).isSelected) {
                findViewById<ImageView>(R.id.ic_1).isSelected = false
                findViewById<ImageView>(R.id.ic_1).setImageResource(R.mipmap.ic_draw_icon_1_d)
                findViewById<ImageView>(R.id.ic_2).isSelected = true
                findViewById<ImageView>(R.id.ic_2).setImageResource(R.mipmap.ic_draw_icon_2)
                val paintView = findViewById<PaintView>(R.id.paint_panel)
                paintView.setEraser(true)
                findViewById<SeekBar>(R.id.seek_bar_graffiti).progress = paintView.eraserWidth.toInt() - 10
                unsaved = true
            }
        }
    }

    private fun loadImage() {
        // Loads either the resource id or the file path as a bitmap, then refits it to the screen
        // on every load, so a newly picked image replaces the old one at full fit.
        Glide.with(mContext).asBitmap()
                .load(if (imagePath == "") R.mipmap.kb else imagePath).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageViewTouch>(R.id.image_edit).setImageBitmap(resource)
                        findViewById<ImageViewTouch>(R.id.image_edit).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
                    }
                })
    }

    private fun saveImage() {
        showLoading("正在保存图片")
        // Capturing and writing the PNG run off the main thread; the dialog, toast and navigation
        // are posted back with runOnUiThread.
        Thread(Runnable {
            val bp = ImageUtils.captureView(findViewById(R.id.fl_draw))
            val path = ImageUtils.savePng(mContext, bp)
            runOnUiThread {
                hideLoading()
                // A null path means the write failed; unsaved stays as it was, so leaving still
                // prompts.
                if (path == null) {
                    ToastUtils.showShort("图片保存失败！")
                    return@runOnUiThread
                }
                // Takes the text after the last slash, e.g. "/dir/draw.png" gives "draw.png".
                val fileName = path.substring(path.lastIndexOf("/") + 1)
                val mediaModels = ArrayList<MediaModel>()
                val mediaModel = MediaModel()
                mediaModel.path = path
                mediaModel.name = fileName
                mediaModels.add(mediaModel)
                // Passes a one-item list with TYPE 1 and AUTO_PLAY 0 to TPActivity.
                startActivity<TPActivity>("MODEL_LIST" to mediaModels, "TYPE" to 1, "AUTO_PLAY" to 0)
                unsaved = false
            }
        }).start()
    }

    /**
     * Goes straight to saveImage, without the connection check that the top-bar button does.
     */
    override fun onSaveClicked() {
        saveImage()
    }

    override fun handleBackPressed() {
        // With unsaved edits, a two-button dialog appears: cancel only closes it, and confirm
        // closes it and then runs the normal back handling.
        if (unsaved) {
            val builder = QMUIDialog.MessageDialogBuilder(mContext)
            builder.setMessage("编辑的图片还未保存,确认退出吗？")
            builder.addAction("取消") { dialog, index -> dialog.dismiss() }
            builder.addAction("确定") { dialog, index ->
                dialog.dismiss()
                super.handleBackPressed()
            }
            builder.show()
        } else super.handleBackPressed()
    }

}
