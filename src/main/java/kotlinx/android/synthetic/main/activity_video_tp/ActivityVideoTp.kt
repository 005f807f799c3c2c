// Stand-in for the view properties the kotlin-android-extensions plugin generated for layout activity_video_tp.
// The plugin does not run under Maven; each property looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.activity_video_tp

import android.app.Activity
import com.elnodor.twelve.pfour.R

/**
 * These getters repeat findViewById on each read and cast to the declared class. Many names here
 * also appear in the activity_image_tp or activity_compress_vid packages, so the import decides
 * which one a call site uses.
 */
val Activity.topBarLayout: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.topBarLayout)
val Activity.adFullscreen: android.widget.FrameLayout get() = findViewById(R.id.adFullscreen)
/**
 * video_view is declared the same way in three packages, and all of them read R.id.video_view as a
 * VideoView.
 */
val Activity.video_view: android.widget.VideoView get() = findViewById(R.id.video_view)
val Activity.sticker_view: com.zero.magicshow.stickers.StickerView get() = findViewById(R.id.sticker_view)
/**
 * It is typed as VideoCropSeekBar, so the activity can reach its millisecond range getters
 * directly.
 */
val Activity.video_crop_seek_bar: com.elnodor.twelve.pfour.view.VideoCropSeekBar get() = findViewById(R.id.video_crop_seek_bar)
val Activity.playIcon: android.widget.ImageView get() = findViewById(R.id.playIcon)
val Activity.iv_mute: android.widget.ImageView get() = findViewById(R.id.iv_mute)
/**
 * cropIcon, watermarkIcon and textIcon are read as TextView, unlike playIcon and iv_mute, which
 * are ImageView.
 */
val Activity.cropIcon: android.widget.TextView get() = findViewById(R.id.cropIcon)
val Activity.watermarkIcon: android.widget.TextView get() = findViewById(R.id.watermarkIcon)
val Activity.textIcon: android.widget.TextView get() = findViewById(R.id.textIcon)
val Activity.adBanner: android.widget.FrameLayout get() = findViewById(R.id.adBanner)
val Activity.rl_watermark: android.widget.LinearLayout get() = findViewById(R.id.rl_watermark)
val Activity.watermarkPanelBack: android.widget.TextView get() = findViewById(R.id.watermarkPanelBack)
val Activity.watermarkPanelOk: android.widget.TextView get() = findViewById(R.id.watermarkPanelOk)
val Activity.recycler_watermark: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_watermark)
val Activity.rl_text: android.widget.LinearLayout get() = findViewById(R.id.rl_text)
val Activity.textPanelBack: android.widget.TextView get() = findViewById(R.id.textPanelBack)
val Activity.textPanelOk: android.widget.TextView get() = findViewById(R.id.textPanelOk)
val Activity.et_text: android.widget.EditText get() = findViewById(R.id.et_text)
val Activity.tv_text: android.widget.TextView get() = findViewById(R.id.tv_text)
val Activity.tv_alpha: android.widget.TextView get() = findViewById(R.id.tv_alpha)
val Activity.textOpacity: android.widget.SeekBar get() = findViewById(R.id.textOpacity)
val Activity.recycler_text: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_text)
