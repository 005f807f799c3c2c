/*
 * Base for screens: onCreate sets the layout, binds views and calls init, with one hook run before
 * creation and one on every resume. It also owns the connect flow the screens share. startConnect
 * searches through the app-wide CastManager and lets the user pick a device from a bottom sheet.
 * It then marks the app connected, posts UpdateDataEvent and ends in onSaveClicked. At most one
 * loading dialog exists at a time.
 */
package com.elnodor.twelve.pfour.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.elnodor.twelve.pfour.App;
import com.elnodor.twelve.pfour.entity.UpdateDataEvent;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.toupin.lib.screening.CastManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import butterknife.ButterKnife;

/**
 * Activity 基类：设置布局、绑定视图，再调用 init()。
 */
public abstract class ActivityContext extends AppCompatActivity {

    /**
     * This activity itself, for code that needs a Context or an Activity.
     */
    protected ActivityContext mContext;

    /**
     * The loading dialog now showing, or null once hideLoading has run.
     */
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so configureWebView and init can already use it.
        mContext = this;
        // Runs before any view exists, so a WebView can still be configured globally.
        configureWebView();
        super.onCreate(savedInstanceState);
        // Views must exist before ButterKnife binds them and before init runs.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every return, e.g. after a permission screen.
        checkPermissionAndLoad();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * 返回/退出。子类可重写，确认后调用 super。
     */
    protected void handleBackPressed() {
        super.onBackPressed();
    }

    protected void configureWebView() {
    }

    protected void checkPermissionAndLoad() {
    }

    /**
     * Runs once a device has been connected through startConnect().
     */
    public void onSaveClicked() {
    }

    /**
     * 搜索设备，让用户选择一个并连接，连接后调用 onSaveClicked()。
     */
    public void startConnect() {
        final CastManager castManager = App.getContext().getCastManager();
        showLoading("正在搜索设备...");
        // The search answer may arrive off the main thread, so all dialog work is moved onto it.
        castManager.searchDevices(devices -> runOnUiThread(() -> {
            hideLoading();
            // The screen may have closed during the search; no sheet is shown then.
            if (isFinishing()) {
                return;
            }
            if (devices == null || devices.isEmpty()) {
                showTip(null, "未发现可投屏设备");
                return;
            }
            QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
            builder.setTitle("选择设备");
            // Sheet rows follow the list order, so the clicked position indexes the same device.
            for (CastManager.Device device : devices) {
                builder.addItem(device.getName());
            }
            builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                dialog.dismiss();
                connectDevice(castManager, devices, position);
            });
            builder.build().show();
        }));
    }

    private void connectDevice(CastManager castManager, List<CastManager.Device> devices, int position) {
        // The connected flag is set right after connect returns, and listeners receive
        // UpdateDataEvent before onSaveClicked runs.
        castManager.connect(devices.get(position));
        App.getContext().setConnected(true);
        EventBus.getDefault().post(new UpdateDataEvent());
        onSaveClicked();
    }

    public void showLoading(String msg) {
        // Dismisses any earlier dialog first, so repeated calls replace the message instead of
        // stacking dialogs.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 短提示；v 可为空。
     */
    public void showTip(View v, String msg) {
        ToastUtils.showShort(msg);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
