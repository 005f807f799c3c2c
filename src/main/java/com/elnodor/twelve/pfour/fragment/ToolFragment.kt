/*
 * Shows the tool screen, where each tool button either opens an activity at once or records a
 * numbered pending action and starts the ad flow. When the ad base calls onAdsDone, the recorded
 * action runs. It may connect through MainActivity, open an activity, or ask for storage
 * permission and then launch the media picker with a request code. Picker results come back
 * through pickerLauncher and are routed by that request code to the matching editing activity,
 * with the selected list or the first item's path. The network label is refreshed on init and on
 * each resume, and an EventBus event marks the state label as connected.
 */
package com.elnodor.twelve.pfour.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elnodor.twelve.pfour.App
import com.elnodor.twelve.pfour.MainActivity
import com.elnodor.twelve.pfour.R
import com.elnodor.twelve.pfour.ads.AdFragment
import com.elnodor.twelve.pfour.activity.AudioTPActivity
import com.elnodor.twelve.pfour.activity.ClippingTimeActivity
import com.elnodor.twelve.pfour.activity.CompressVidActivity
import com.elnodor.twelve.pfour.activity.CropActivity
import com.elnodor.twelve.pfour.activity.DrawActivity
import com.elnodor.twelve.pfour.activity.FileTPActivity
import com.elnodor.twelve.pfour.activity.FilterActivity
import com.elnodor.twelve.pfour.activity.ImageTPActivity
import com.elnodor.twelve.pfour.activity.InvertedActivity
import com.elnodor.twelve.pfour.activity.LupinActivity
import com.elnodor.twelve.pfour.activity.SplicingActivity
import com.elnodor.twelve.pfour.activity.VideoTPActivity
import com.elnodor.twelve.pfour.activity.WebInputActivity
import com.elnodor.twelve.pfour.entity.UpdateDataEvent
import com.elnodor.twelve.pfour.util.NetworkUtils
import com.elnodor.twelve.pfour.util.PermissionUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ToolFragment : AdFragment() {
    /**
     * Launcher for the media picker contract, set near the end of initViews. Results carry the
     * request code given at launch, which picks the target activity.
     */
    private var pickerLauncher: androidx.activity.result.ActivityResultLauncher<com.elnodor.twelve.pfour.entity.PickerMediaParameter>? = null
    /**
     * Action chosen by the last gated button, where -1 means none. It is read and cleared only by
     * onAdsDone, so a later click before the ads finish replaces the earlier choice.
     */
    private var pendingAction: Int = -1
    /**
     * Holds the intent last built for result codes 8 and 9. It is used only right after it is
     * built.
     */
    private var targetIntent: Intent? = null

    override fun getLayoutId(): Int = R.layout.fragment_tp

    override fun initViews() {
        // 调整网络状态位置避开Status Bar
        requireView().findViewById<TextView>(R.id.tv_network_name).apply {
            // The cast needs the label's parent to be a ConstraintLayout. For example, a 63 px
            // status bar plus 8 dp at density 2.625 (21 px) gives a top margin of 84 px.
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = QMUIDisplayHelper.getStatusBarHeight(mActivity) + QMUIDisplayHelper.dp2px(mActivity, 8)
            // Assigning layoutParams again makes the view apply the changed margin.
            layoutParams = lp
        }
        // The connect button and its surrounding layout both queue action 1. Connecting itself is
        // not checked for an existing connection.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_connect).setOnClickListener {
            pendingAction = 1
            startAdFlow()
        }
        requireView().findViewById<View>(R.id.layout_connect).setOnClickListener {
            pendingAction = 1
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_image_tp).setOnClickListener {
            // The connection check runs at click time, before any ad. Only the image, video and
            // audio buttons are gated this way.
            if (!App.getContext().isConnected) {
                com.blankj.utilcode.util.ToastUtils.showShort("请先连接设备")
                return@setOnClickListener
            }
            pendingAction = 2
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_video_tp).setOnClickListener {
            if (!App.getContext().isConnected) {
                com.blankj.utilcode.util.ToastUtils.showShort("请先连接设备")
                return@setOnClickListener
            }
            pendingAction = 3
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_audio_tp).setOnClickListener {
            if (!App.getContext().isConnected) {
                com.blankj.utilcode.util.ToastUtils.showShort("请先连接设备")
                return@setOnClickListener
            }
            pendingAction = 5
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_lupin).setOnClickListener {
            pendingAction = 4
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_crop).setOnClickListener {
            pendingAction = 6
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_compress).setOnClickListener {
            pendingAction = 7
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_inverted).setOnClickListener {
            pendingAction = 8
            startAdFlow()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_filter).setOnClickListener {
            pendingAction = 9
            startAdFlow()
        }
        // Draw, web and file open straight away, with no ad flow, permission request or
        // pendingAction.
        requireView().findViewById<View>(R.id.btn_draw).setOnClickListener { requireActivity().startActivity<DrawActivity>() }
        requireView().findViewById<View>(R.id.btn_web).setOnClickListener { requireActivity().startActivity<WebInputActivity>() }
        requireView().findViewById<View>(R.id.btn_file).setOnClickListener { requireActivity().startActivity<FileTPActivity>() }
        requireView().findViewById<View>(R.id.btn_splicing).setOnClickListener {
            // Splicing and clipping launch the picker directly, without ads or permission. They
            // use request codes 10 (up to 9 pictures) and 11 (one video call with no max). A click
            // can only arrive after initViews has set pickerLauncher.
            pickerLauncher?.launch(com.elnodor.twelve.pfour.entity.PickerMediaParameter().picture().max(9).requestCode(10))
        }
        requireView().findViewById<View>(R.id.btn_clipping).setOnClickListener {
            pickerLauncher?.launch(com.elnodor.twelve.pfour.entity.PickerMediaParameter().video().requestCode(11))
        }

        // Registered inside initViews, so every launch above and in onAdsDone relies on this call
        // having run first.
        pickerLauncher = registerForActivityResult(
            com.elnodor.twelve.pfour.view.PickerMediaContract()
        ) { r ->
            if (r.isPicker) {
                // Reads the first item before the request code is checked, so every result with
                // isPicker set must hold at least one item. The path is used only by codes 6, 8,
                // 9 and 11.
                val model = r.resultData[0]
                val path = model.path
                when (r.requestCode) {
                    // Codes 1 and 2 pass the whole selection under "MODEL_LIST". For code 2 the
                    // picker was limited to one video, so the list holds a single item.
                    1 -> requireActivity().startActivity<ImageTPActivity>(
                        "MODEL_LIST" to r.resultData
                    )
                    2 -> requireActivity().startActivity<VideoTPActivity>(
                        "MODEL_LIST" to r.resultData
                    )
                    6 -> {
                        // Crop receives only the first item's path, even though code 6 was
                        // launched with no max.
                        CropActivity.start(mActivity, path)
                    }
                    7 -> {
                        // Compress gets the full list, up to 10 videos from the code 7 launch.
                        CompressVidActivity.start(
                            mActivity, r.resultData
                        )
                    }
                    8 -> {
                        // The selected path is passed under "videoPath".
                        targetIntent = Intent(context, InvertedActivity::class.java)
                        targetIntent!!.putExtra("videoPath",path)
                        startActivity(targetIntent)
                    }
                    9 -> {
                        targetIntent = Intent(context, FilterActivity::class.java)
                        targetIntent!!.putExtra("videoPath",path)
                        startActivity(targetIntent)
                    }
                    // Splicing receives every picked picture, and clipping receives only the first
                    // video's path under "videoPath".
                    10 -> requireActivity().startActivity<SplicingActivity>("MODEL_LIST" to r.resultData)
                    11 -> requireActivity().startActivity<ClippingTimeActivity>("videoPath" to path)
                }
            }
        }


        // The label shows the current Wi-Fi SSID. It is set here once and again on every resume.
        requireView().findViewById<TextView>(R.id.tv_network_name).text =
            "当前网络：${NetworkUtils.getWifiSsid(mActivity)}"
    }

    override fun onAdsDone() {
        super.onAdsDone()
        // The dispatch is posted to the label's message queue, so it runs after onAdsDone returns
        // and reads pendingAction at that later moment.
        requireView().findViewById<TextView>(R.id.tv_network_name).post {
            if (pendingAction == -1) return@post
            when (pendingAction) {
                // The host activity must be MainActivity, otherwise the cast throws.
                1 -> (mActivity as MainActivity).startConnect()
                // Action 2 maps to picker request code 1 (up to 20 pictures), and action 3 maps to
                // code 2 (one video). The picker opens only from onGranted.
                2 -> PermissionUtils.requestPermission(activity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        pickerLauncher?.launch(
                            com.elnodor.twelve.pfour.entity.PickerMediaParameter()
                                .picture().max(20).requestCode(1)
                        )
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")
                3 -> PermissionUtils.requestPermission(activity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        pickerLauncher?.launch(
                            com.elnodor.twelve.pfour.entity.PickerMediaParameter()
                                .video().max(1).requestCode(2)
                        )
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")
                // Actions 4 and 5 open their activities without any permission request. Action 5
                // was already checked for a connection at click time.
                4 -> requireActivity().startActivity<LupinActivity>()
                5 -> requireActivity().startActivity<AudioTPActivity>()
                // Actions 6 to 9 use the same request code as the action number. They differ only
                // in max (10 for code 7), and they use !! so a missing launcher throws instead of
                // being skipped.
                6 -> PermissionUtils.requestPermission(activity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        pickerLauncher!!.launch(
                            com.elnodor.twelve.pfour.entity.PickerMediaParameter()
                                .video().requestCode(6)
                        )
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")

                7 -> PermissionUtils.requestPermission(activity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        pickerLauncher!!.launch(
                            com.elnodor.twelve.pfour.entity.PickerMediaParameter()
                                .video().max(10).requestCode(7)
                        )
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")

                8 -> PermissionUtils.requestPermission(activity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        pickerLauncher!!.launch(
                            com.elnodor.twelve.pfour.entity.PickerMediaParameter()
                                .video().requestCode(8)
                        )
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")

                9 -> PermissionUtils.requestPermission(activity, object : PermissionUtils.PermissionCallback {
                    override fun onGranted() {
                        pickerLauncher!!.launch(
                            com.elnodor.twelve.pfour.entity.PickerMediaParameter()
                                .video().requestCode(9)
                        )
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")
            }
            // Clearing runs for every value, including unknown ones, so a repeated onAdsDone
            // without a new click does nothing.
            pendingAction = -1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume keeps the SSID current after returning from other screens.
        requireView().findViewById<TextView>(R.id.tv_network_name).text =
            "当前网络：${NetworkUtils.getWifiSsid(mActivity)}"
    }

    /**
     * Delivered on the main thread. Any non-null UpdateDataEvent sets the connected text whatever
     * it contains, and nothing here sets the label back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toUpdate(event: UpdateDataEvent?) {
        if (null != event) {
            requireView().findViewById<TextView>(R.id.state).text =
                "当前状态:已连接"
        }
    }
}
