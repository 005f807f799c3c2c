// Stand-in for the view properties the kotlin-android-extensions plugin generated for layout activity_compress_vid.
// The plugin does not run under Maven; each property looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.activity_compress_vid

import android.app.Activity
import com.elnodor.twelve.pfour.R

/**
 * Each property is a getter that calls findViewById on every read and caches nothing, so reading
 * one inside a loop or a frequent callback repeats the lookup each time.
 */
val Activity.mTopBar: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.mTopBar)
val Activity.layoutBanner: android.widget.FrameLayout get() = findViewById(R.id.layoutBanner)
/**
 * The view class comes from the declared type through findViewById's type parameter, so a view
 * with this id of another class fails with ClassCastException when read. video_view is declared in
 * other packages too, and the import decides which getter a call site uses.
 */
val Activity.video_view: android.widget.VideoView get() = findViewById(R.id.video_view)
val Activity.iv_play: android.widget.ImageView get() = findViewById(R.id.iv_play)
val Activity.tv_video_time_start: android.widget.TextView get() = findViewById(R.id.tv_video_time_start)
val Activity.sb_video: android.widget.SeekBar get() = findViewById(R.id.sb_video)
val Activity.tv_video_time_end: android.widget.TextView get() = findViewById(R.id.tv_video_time_end)
val Activity.tv_compress_vid_info: android.widget.TextView get() = findViewById(R.id.tv_compress_vid_info)
val Activity.recycler_compress_vid: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_compress_vid)
val Activity.tv_pixel: android.widget.TextView get() = findViewById(R.id.tv_pixel)
val Activity.sb_pixel: android.widget.SeekBar get() = findViewById(R.id.sb_pixel)
val Activity.tv_quality: android.widget.TextView get() = findViewById(R.id.tv_quality)
val Activity.sb_quality: android.widget.SeekBar get() = findViewById(R.id.sb_quality)
/**
 * qib_save is read as a TextView, so any TextView subclass carrying this id passes the cast.
 */
val Activity.qib_save: android.widget.TextView get() = findViewById(R.id.qib_save)
val Activity.layoutNative: android.widget.FrameLayout get() = findViewById(R.id.layoutNative)
