/*
 * Base class for the video editing screens. checkVideoPath reads and checks the "videoPath" extra,
 * and setupTopBar adds a back button and a confirm button. Confirming asks for storage access
 * through PermissionUtils and then runs the subclass's onVideoReady. The listener from
 * createProcessCallback moves each editor result onto the main thread. On success it registers the
 * output and opens it in SimplePlayer; on failure it removes the output. checkVideoPath must run
 * before outputExtension, because videoPath stays null until then.
 */
package com.elnodor.twelve.pfour.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import VideoHandle.OnEditorListener;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.ads.AdActivity;
import com.elnodor.twelve.pfour.util.FileUtils;
import com.elnodor.twelve.pfour.util.MediaUtils;
import com.elnodor.twelve.pfour.util.PermissionUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;

/**
 * 视频编辑页基类
 */
public abstract class BaseVideoActivity extends AdActivity {

    /**
     * Set only by checkVideoPath, which overwrites it on each call. new File(null) throws
     * NullPointerException, so outputExtension fails if it runs first.
     */
    protected String videoPath;

    /**
     * The extension, with its dot, that an output made from videoPath takes: that of the file name,
     * so "/sdcard/my.videos/clip.mov" gives ".mov", or ".mp4" when the name has none.
     */
    protected String outputExtension() {
        String name = new File(videoPath).getName();
        // The last dot is used, so "a.b.mp4" gives ".mp4". A trailing dot, as in "clip.", fails
        // the second test and gives ".mp4". A leading dot counts, so ".hidden" gives ".hidden".
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot) : ".mp4";
    }

    /**
     * Called right after the content view is set, before the views are bound and init() runs.
     */
    protected void afterViews() {
    }

    /**
     * Called by subclasses once the top bar has been laid out.
     */
    protected void onLayoutReady() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The hook runs after super, so the inflated views already exist when afterViews looks
        // them up.
        afterViews();
    }

    protected void setupTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        // The confirm button leads to processVideo, which asks for the permission before
        // onVideoReady runs.
        topBar.addRightImageButton(R.mipmap.ic_complete, R.id.top_bar_right_image)
                .setOnClickListener(this::onConfirmClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onConfirmClick(View view) {
        processVideo();
    }

    protected abstract void onVideoReady();

    protected boolean checkVideoPath() {
        videoPath = getIntent().getStringExtra("videoPath");
        // finish() does not stop the calling method, so callers must stop on false themselves.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected OnEditorListener createProcessCallback(String outputPath) {
        return new OnEditorListener() {
            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                // runOnUiThread is needed because handleFailure hides the loading view and shows a
                // toast.
                runOnUiThread(() -> handleFailure(outputPath));
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> handleSuccess(outputPath));
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }

            private void handleFailure(String path) {
                hideLoading();
                // The output path is cleared from the media store as both a video and an image
                // before the file itself is deleted.
                MediaUtils.deleteVideo(mContext, path);
                MediaUtils.deleteImage(mContext, path);
                FileUtils.deleteFile(path);
                showToast("处理失败，可能格式不支持或已处理过！");
            }

            private void handleSuccess(String path) {
                hideLoading();
                MediaUtils.scanFile(mContext, path);
                // The title is the text after the last "/", so "/sdcard/out/a.mp4" gives "a.mp4".
                // A path with no slash gets index 0 and keeps the whole string.
                String title = path.substring(path.lastIndexOf("/") + 1);
                SimplePlayer.start(mContext, title, path);
                showToast("保存成功~");
                // The editor is closed after the player starts, so backing out of the player does
                // not return to it.
                BaseVideoActivity.this.finish();
            }
        };
    }

    protected void playLooping(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        // Looping is done by hand: on each completion the view seeks to 0 and starts again.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    protected void processVideo() {
        // Processing never starts directly. onVideoReady is handed to PermissionUtils.requestPermission to
        // run.
        PermissionUtils.requestPermission(this, this::onVideoReady, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
}
