// Stand-in for the view properties the kotlin-android-extensions plugin generated for layout activity_fun_crop.
// The plugin does not run under Maven; each property looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.activity_fun_crop

import android.app.Activity
import com.elnodor.twelve.pfour.R

/**
 * These are extensions on any Activity: each read searches that activity's current view hierarchy
 * for the id, whichever layout it was given.
 */
val Activity.topBar: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.adTop: android.widget.FrameLayout get() = findViewById(R.id.adTop)
val Activity.video_view: android.widget.VideoView get() = findViewById(R.id.video_view)
/**
 * crop_view is typed as CropImageView, so the view with this id must be of that class.
 */
val Activity.crop_view: com.edmodo.cropper.CropImageView get() = findViewById(R.id.crop_view)
val Activity.recycler_crop: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler_crop)
val Activity.adBot: android.widget.FrameLayout get() = findViewById(R.id.adBot)
