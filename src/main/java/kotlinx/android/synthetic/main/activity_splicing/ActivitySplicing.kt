// Stand-in for the view properties the kotlin-android-extensions plugin generated for layout activity_splicing.
// The plugin does not run under Maven; each property looks its view up by id, as the plugin did.
package kotlinx.android.synthetic.main.activity_splicing

import android.app.Activity
import com.elnodor.twelve.pfour.R

/**
 * Each read calls findViewById afresh and casts to the declared type; top_bar is a
 * QMUITopBarLayout, like mTopBar, topBar and topBarLayout in the other packages.
 */
val Activity.top_bar: com.qmuiteam.qmui.widget.QMUITopBarLayout get() = findViewById(R.id.top_bar)
val Activity.bannerAd: android.widget.FrameLayout get() = findViewById(R.id.bannerAd)
val Activity.tv_vertical: android.widget.TextView get() = findViewById(R.id.tv_vertical)
val Activity.tv_horizontal: android.widget.TextView get() = findViewById(R.id.tv_horizontal)
/**
 * view_pager is the androidx ViewPager, not ViewPager2.
 */
val Activity.view_pager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.view_pager)
val Activity.mainAd: android.widget.FrameLayout get() = findViewById(R.id.mainAd)
