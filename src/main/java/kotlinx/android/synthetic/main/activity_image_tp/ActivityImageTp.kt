// Stand-in for the view properties the kotlin-android-extensions plugin generated for layout activity_image_tp.
// The plugin does not run under Maven; each property looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.activity_image_tp

import android.app.Activity
import com.elnodor.twelve.pfour.R

/**
 * Each getter runs findViewById on every read and casts to the declared type. topBarLayout,
 * sticker_view, rl_watermark, recycler_watermark, rl_text, et_text, tv_text, tv_alpha and
 * recycler_text have same-named getters in the activity_video_tp package, so the import chooses
 * between them.
 */
val Activity.topBarLayout: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.topBarLayout)
val Activity.ad_container: android.widget.FrameLayout get() = findViewById(R.id.ad_container)
val Activity.fl_picture_editor: android.widget.FrameLayout get() = findViewById(R.id.fl_picture_editor)
val Activity.iv_image: android.widget.ImageView get() = findViewById(R.id.iv_image)
val Activity.sticker_view: com.zero.magicshow.stickers.StickerView get() = findViewById(R.id.sticker_view)
/**
 * iv_up and iv_next are declared as TextView, so the views with these ids must be TextViews or
 * subclasses of it.
 */
val Activity.iv_up: android.widget.TextView get() = findViewById(R.id.iv_up)
val Activity.iv_next: android.widget.TextView get() = findViewById(R.id.iv_next)
val Activity.tv_auto_play: android.widget.TextView get() = findViewById(R.id.tv_auto_play)
val Activity.tv_edit: android.widget.TextView get() = findViewById(R.id.tv_edit)
val Activity.recycler_view_auto_play: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_view_auto_play)
val Activity.recycler_view_edit: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_view_edit)
val Activity.ad_view: android.widget.FrameLayout get() = findViewById(R.id.ad_view)
/**
 * rl_watermark and rl_text are read as LinearLayout, the same class the activity_video_tp package
 * uses for these ids.
 */
val Activity.rl_watermark: android.widget.LinearLayout get() = findViewById(R.id.rl_watermark)
/**
 * This is read as a TextView, and so are iv_btn_watermark_done, iv_btn_text_close and
 * iv_btn_text_done.
 */
val Activity.iv_btn_watermark_close: android.widget.TextView get() = findViewById(R.id.iv_btn_watermark_close)
val Activity.iv_btn_watermark_done: android.widget.TextView get() = findViewById(R.id.iv_btn_watermark_done)
val Activity.recycler_watermark: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_watermark)
val Activity.rl_text: android.widget.LinearLayout get() = findViewById(R.id.rl_text)
val Activity.iv_btn_text_close: android.widget.TextView get() = findViewById(R.id.iv_btn_text_close)
val Activity.iv_btn_text_done: android.widget.TextView get() = findViewById(R.id.iv_btn_text_done)
/**
 * et_text is typed as EditText, so its editable text is available without a further cast.
 */
val Activity.et_text: android.widget.EditText get() = findViewById(R.id.et_text)
val Activity.tv_text: android.widget.TextView get() = findViewById(R.id.tv_text)
val Activity.tv_alpha: android.widget.TextView get() = findViewById(R.id.tv_alpha)
/**
 * seek_text_alpha reads R.id.seek_text_alpha, while the activity_video_tp package reads its
 * SeekBar from R.id.textOpacity, so code used on both screens needs each name separately.
 */
val Activity.seek_text_alpha: android.widget.SeekBar get() = findViewById(R.id.seek_text_alpha)
val Activity.recycler_text: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_text)
